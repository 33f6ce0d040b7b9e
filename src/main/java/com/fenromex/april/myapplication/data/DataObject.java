/*
 * Shared static state and string constants for the app: three contact lists, a page counter, a
 * comment count, request addresses and the JSON key names for the comment and home sections. The
 * lists are created empty once and never cleared here. Whatever any caller adds stays until some
 * caller removes it, and every reader and writer sees the same objects.
 */
package com.fenromex.april.myapplication.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataObject {
    /**
     * Each entry is one contact held as a string-to-string map. It is a plain ArrayList, so access
     * from several threads needs outside locking.
     */
    public static List<HashMap<String,String>> allPhoneList = new ArrayList<>();//原手机  联系人
    public static List<HashMap<String,String>> allMarkedPhoneList = new ArrayList<>();//原手机  联系人 已经标记 发生改变
    /**
     * Kept apart from allMarkedPhoneList so marked contacts can be split by whether they changed;
     * nothing here keeps the two lists from overlapping.
     */
    public static List<HashMap<String,String>> allMarkedUnchangedsPhoneList = new ArrayList<>();//原手机  联系人 已经标记 没有发生改变
    /**
     * Starts at 0; any class may read or overwrite it.
     */
    public static int mainPageNumber = 0;


    //问答页面返回的键值
    public static String Comment_input_str = "commentNumber";
    /**
     * Comment_input_str holds only the key name under which this count is passed, not the count
     * itself.
     */
    public static int commentNumber = 0;//问答页面返回的评论数量

    //请求问答网络的key
    public final static String REQUESTURL = "http://203.0.113.10/aprilInterface/interface_org.jsp";//问答板块网路请求的路径
    /**
     * Same address as REQUESTURL, so both names reach one endpoint; changing one without the other
     * splits requests between two places.
     */
    public static final String URL = "http://203.0.113.10/aprilInterface/interface_org.jsp";

    //解析JSON数据的key值-----------评论板块
    public final static String RESULT = "result";
    public final static String RERROR = "cError";
    public final static String RMESSAGE = "message";
    public final static String PWD = "pwd";
    public final static String COMMENTS = "comments";
    public static final String AGE = "age";
    public static final String COMMENT = "comment";
    public static final String COMMENTID = "id";     //评论id
    /**
     * Same string as TYPE, so both constants read the same JSON field.
     */
    public static final String COMMENTTYPE = "type";    //评论类型
    public static final String FROM = "from";    //评论人
    public static final String TARGET = "target";
    public static final String FROMID = "fromId";//发评论人id
    public static final String FROMLV = "fromLv";     //发评论人等级
    public static final String NAME = "name";
    public static final String PIC = "pic";
    public static final String PICURL = "http://203.0.113.10/down/default.jpg";   //默认图片url地址
    /**
     * Same key as PIC; the second picture uses COMMENTPICTWO.
     */
    public static final String COMMENTPIC = "pic";
    public static final String COMMENTPICTWO = "pic2";
    public static final String COMMENTTIME = "time"; //评论的时间
    public static final String COMMENTTO = "to";
    public static final String TOID = "toId";
    public static final String TOLV = "toLv";
    public static final String USERID = "userId";
    public static final String TMPTIMESTAMP = "tmpTimeStamp";
    public static final String TOKEN = "token";
    public static final String ISNEW = "isNew";
    public static final String TYPE = "type";

    //解析JSON数据的key值-----------主页板块
    public static final String XINGZUO = "xingzuo";
    public static final String UNAME = "uName";
    public static final String PRO = "pro";
    public static final String NEWSYSMSGNUM = "newSysMsgNum";
    public static final String LIKE = "like";
    public static final String LIKEBYME = "likedByMe";
    public static final String KAOPU = "kaopu";
    public static final String HASCOMMENTSFLOW = "hasCommentsFlow";
    public static final String GENDER = "gender";
    public static final String BIRTH = "birth";
    public static final String TODAYEARN = "todayEarn";
    public static final String ALLPHONE = "allPhone";
    public static final String CARDMOB = "cardMob";
    public static final String MOB = "mob";
    public static final String PCODE = "pCode";
    public static final String NEEDCHANG = "needChange";
    public static final String MARKEDUNCHANGEDPHONE = "markedUnchangedPhone";
    public static final String MARKEDPHONE = "markedPhone";
}
