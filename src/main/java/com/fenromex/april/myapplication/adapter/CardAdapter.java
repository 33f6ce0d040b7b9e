/*
 * Feeds a list for one card page in three kinds of row. Position 0 is a header with the card
 * picture as its background and two counts. Position 1 shows the card owner's details with
 * comment, share and chat actions, and each later position shows one entry of cardList. Card
 * fields come in through the constructor and stay fixed; only the share strings are filled later,
 * when a share control is tapped, and shareBoardlistener reads them again once a platform is
 * picked. Images load through the shared ImageLoader inside AsyncTasks and are applied to the
 * captured view in onPostExecute.
 */
package com.fenromex.april.myapplication.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.activity.CommentInputActivity;
import com.fenromex.april.myapplication.data.DataObject;
import com.fenromex.april.myapplication.model.CardCommentObject;
import com.fenromex.april.myapplication.utils.RoundPic;
import com.fenromex.april.myapplication.utils.TimeStamp2Time;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import io.rong.imkit.RongIM;

import java.util.List;

/**
 * 卡片所有内容
 */
public class CardAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Comments shown from position 2 onward; the list index is always position minus 2.
     */
    private List<CardCommentObject> cardList;

    /**
     * Card details captured by the constructor. pic is loaded as the header background and is also
     * the image attached when sharing; num and kaopu are the two header counts.
     */
    private String pic ;
    private int num;
    private int kaopu;
    private String name;
    private int gender;
    private int userId;
    private int age;
    private String xingzuo;
    private String target;
    /**
     * id is passed to RongIM.startPrivateChat as a string target, while cardId goes into the
     * comment intent and the share link.
     */
    private int id;
    private int cardId;

    //三个不同的列表
    public static final int  POSITIONONE = 0;
    public static final int  POSITIONTWO = 1;
    public static final int  POSITIONTHREE = 2;

    /**
     * Sent as the "type" extra to CommentInputActivity and appended to the share link; nothing in
     * this class changes it from 1.
     */
    private int type = 1;

    /**
     * Filled by the share click listener just before the share board opens and read later by
     * shareBoardlistener, so they hold values only after a share tap.
     */
    private String shareTitle;
    private String shareText;
    private String shareUrl;

    private int fromId;
    private int toId;

    /**
     * The Universal Image Loader singleton; its loadImageSync calls block, so here they run only
     * inside AsyncTask.doInBackground.
     */
    ImageLoader imageLoader = null;
    /**
     * Stores the card data as given. cardCommentObjectList must be non-null, because getCount,
     * getItem and getView call it directly.
     */
    public CardAdapter(Context context,List<CardCommentObject> cardCommentObjectList,String cardPic,int cardEye,
                       int cardKaopu,String cardName,int cardGender,int cardUser,
                       int cardAge,String cardXingzuo,String cardTarget,int callId,int cardID){
        imageLoader = ImageLoader.getInstance();
        this.mContext = context;
        this.cardList = cardCommentObjectList;
        mInflater = LayoutInflater.from(context);
        this.pic = cardPic;
        this.num = cardEye;
        this.kaopu = cardKaopu;
        this.name =  cardName;
        this.gender = cardGender;
        this.userId = cardUser;
        this.age = cardAge;
        this.xingzuo = cardXingzuo;
        this.target = cardTarget;
        this.id = callId;
        this.cardId = cardID;
    }

    @Override
    public int getViewTypeCount() {

        // Three kinds of row, matching the three constants returned by getItemViewType, so the
        // list keeps a separate recycle pool for each kind.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: position 0 gives the header and position 1 the owner row; positions 2, 3, 4 and
        // beyond all give POSITIONTHREE.
        if(position == 0){
            return POSITIONONE;
        }else if(position == 1){
            return POSITIONTWO;
        }
        return POSITIONTHREE;
    }

    @Override
    public int getCount() {
        // Two fixed rows come before the comments. With 3 comments the count is 5; with an empty
        // list it is 2, so no comment row is ever requested.
        return cardList.size()+2;
    }

    @Override
    public Object getItem( int position) {
        // The two fixed rows have no backing object; position 4 returns cardList.get(2).
        if(position < 2){
            return null;
        }
        return cardList.get(position - 2);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Picks the layout by view type. Each branch inflates its own layout with a null parent
        // and binds it at once, so convertView's incoming value is not reused.
        if(getItemViewType(position) == POSITIONONE){
            convertView = mInflater.inflate(R.layout.activity_card_head,null);
            final RelativeLayout cardHeadRelative = (RelativeLayout)convertView.findViewById(R.id.card_head_relative);
            // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves the memory
            // for the decoded header picture. Memory and disk caching lets later header binds skip
            // a refetch.
            final DisplayImageOptions options = new DisplayImageOptions.Builder()
                                            .cacheInMemory(true)
                                            .cacheOnDisk(true)
                                            .bitmapConfig(Bitmap.Config.RGB_565)
                                            .build();
         // With a null pic no load starts, and the header keeps the background from its layout.
         if(pic != null){
            new AsyncTask<String,Void,Drawable>(){
                @Override
                protected Drawable doInBackground(String... params) {
                    // Runs on a worker thread. A null bitmap yields null, so onPostExecute leaves
                    // the background untouched.
                    Bitmap bmp = imageLoader.loadImageSync(params[0],options);
                    if(bmp == null){
                        return null;
                    }
                    Drawable drawable = new BitmapDrawable(mContext.getResources(),bmp);
                    return drawable;
                }

                @Override
                protected void onPostExecute(Drawable drawable) {
                    if(drawable != null){
                        // onPostExecute runs on the UI thread, which is required for touching
                        // views; it sets the background on the layout captured when the task
                        // started.
                        cardHeadRelative.setBackground(drawable);
                    }
                }
            }.execute(pic);
             TextView eyeText = (TextView)convertView.findViewById(R.id.card_eye_number);
             // Appending "" turns the int into a String; setText(int) would treat the number as a
             // string resource id.
             eyeText.setText(num+"");
             TextView kaopuText = (TextView)convertView.findViewById(R.id.card_kaopu_number);
             kaopuText.setText(kaopu+"");

        }
        }else if(getItemViewType(position) == POSITIONTWO){
            convertView = mInflater.inflate(R.layout.activity_card_middom,null);
            LinearLayout cardCommentLinear = (LinearLayout)convertView.findViewById(R.id.card_comment_linear);
            cardCommentLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent cardIntent = new Intent(mContext ,CommentInputActivity.class);
                    // The static commentNumber is set to 1 before it is copied into the extra, so
                    // CommentInputActivity can read 1 from the shared field and from the intent.
                    DataObject.commentNumber = 1;
                    cardIntent.putExtra("type",type);
                    // targetId is fixed at 1 here, while toCommentInputId carries the card the new
                    // comment belongs to.
                    cardIntent.putExtra("targetId",1);
                    cardIntent.putExtra("toCommentInputId",cardId);
                    cardIntent.putExtra(DataObject.Comment_input_str,DataObject.commentNumber);
                    mContext.startActivity(cardIntent);
                }
            });

            //评论
            Button commentButton = (Button)convertView.findViewById(R.id.comment_incard_button);
            // Builds the same intent as the row listener above, so the row and this button open
            // the same comment input.
            commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent cardIntentTwo = new Intent(mContext,CommentInputActivity.class);
                    DataObject.commentNumber = 1;
                    cardIntentTwo.putExtra("type",type);
                    cardIntentTwo.putExtra("targetId",1);
                    cardIntentTwo.putExtra("toCommentInputId",cardId);
                    cardIntentTwo.putExtra(DataObject.Comment_input_str,DataObject.commentNumber);
                    mContext.startActivity(cardIntentTwo);
                }
            });

            //男女选择圆形图片
            TextView cardPageSex = (TextView)convertView.findViewById(R.id.card_page_sex_pic);
            cardPageSex.setBackground(mContext.getResources().getDrawable(R.drawable.card_page_fale));

            //卡片身份
            TextView cardType = (TextView)convertView.findViewById(R.id.card_type);
            // The label is set only for a non-zero userId; for zero the layout's own text stays.
            if(userId != 0){
                cardType.setText("(用户)");
            }

            //年龄
            TextView cardPageOld = (TextView)convertView.findViewById(R.id.card_page_old);
            // Example: age 25 is shown as "25岁".
            cardPageOld.setText(age+"岁");

            //星座
            TextView cardPageXingzuo = (TextView)convertView.findViewById(R.id.card_page_xingzuo);
            cardPageXingzuo.setText(xingzuo);

            //期望找
            TextView cardPageTarget = (TextView)convertView.findViewById(R.id.card_page_target);
            cardPageTarget.setText(target);

            //名字
            TextView cardPageName = (TextView)convertView.findViewById(R.id.card_page_name);
            cardPageName.setText(name);

            //分享
            LinearLayout layout = (LinearLayout)convertView.findViewById(R.id.share_linear);
            Button button = (Button)convertView.findViewById(R.id.share_incard_button);
            // One listener serves both the share row and its button. It fills the three share
            // strings, then opens a board limited to WeChat and WeChat Moments, and the pick is
            // handled by shareBoardlistener.
            View.OnClickListener shareListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title reuses the same text: the card owner's name followed by the fixed
                    // share phrase.
                    shareText = name + "的卡片分享给你，快去看看";
                    shareTitle = shareText;
                    // cardId and type travel as query parameters; for example, cardId 7 with type
                    // 1 ends in ?id=7&type=1.
                    shareUrl = "http://share.example/?id=" + cardId + "&type=" + type;
                    new ShareAction((Activity) mContext).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setShareboardclickCallback(shareBoardlistener)
                            .open();
                }
            };
            layout.setOnClickListener(shareListener);
            button.setOnClickListener(shareListener);
            LinearLayout getCardLinear = (LinearLayout)convertView.findViewById(R.id.get_card_linear);
            getCardLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check skips the chat when no RongIM instance exists. The id goes as
                    // the chat target string and name as the title.
                    if(RongIM.getInstance() != null) {
                        RongIM.getInstance().startPrivateChat(mContext, id+"", name);
                    }
                }
            });
            Button chatButton = (Button)convertView.findViewById(R.id.add_incard_button);
            // Same chat start as the row listener above, so the row and the button behave alike.
            chatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(RongIM.getInstance() != null) {
                        RongIM.getInstance().startPrivateChat(mContext, id+"", name);
                    }
                }
            });
        }else if(getItemViewType(position) == POSITIONTHREE){
            // Comment rows: position p shows cardList.get(p - 2). With 3 comments, positions 2 and
            // 3 take the else branch and position 4 (size + 1) the first; both branches bind the
            // same fields in the same way.
            int size = cardList.size();
            if(size > 0){
                if(position == size+1){
                    convertView = mInflater.inflate(R.layout.card_page_item,null);
                    TextView commentEdit = (TextView)convertView.findViewById(R.id.card_comment_edit);
                    TextView commentName = (TextView)convertView.findViewById(R.id.comment_name);
                    TextView commentRelasion = (TextView)convertView.findViewById(R.id.comment_relation);
                    TextView timeText = (TextView)convertView.findViewById(R.id.comment_date);

                    final Button commentPic = (Button)convertView.findViewById(R.id.comment_pic_two);
                    // Avatars are decoded at 50x50 to keep the bitmap small before RoundPic crops
                    // it round.
                    final ImageSize mImageSizeTwo = new ImageSize(50, 50);
                    final DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build();

                    // No task starts when the avatar is null, so the button keeps its layout
                    // background.
                    if(cardList.get(position - 2).getCardCommentPic() != null){
                        new AsyncTask<String,Void,Drawable>(){
                            @Override
                            protected Drawable doInBackground(String... params) {
                                Bitmap bmp =  imageLoader.loadImageSync(params[0],mImageSizeTwo,options);
                                // Rounding also happens on the worker thread, leaving the UI
                                // thread only the setBackground call.
                                bmp = RoundPic.toRoundBitmap(bmp);
                                Drawable drawable = new BitmapDrawable(mContext.getResources(),bmp);
                                return drawable;
                            }

                            @Override
                            protected void onPostExecute(Drawable drawable) {
                                commentPic.setBackground(drawable);
                            }
                        }.execute(cardList.get(position - 2).getCardCommentPic());
                    }

                    // Relation 0, 1 and 2 map to first-, second- and third-degree friend labels;
                    // any other value, such as 3 or -1, shows the stranger label.
                    if(cardList.get(position - 2).getCardPagerelation() == 0){
                        commentRelasion.setText("(一级好友)");
                    }else if(cardList.get(position - 2).getCardPagerelation() == 1){
                        commentRelasion.setText("(二级好友)");
                    }else if(cardList.get(position - 2).getCardPagerelation() == 2){
                        commentRelasion.setText("(三级好友)");
                    }else {
                        commentRelasion.setText("(陌生人)");
                    }

                    commentName.setText(cardList.get(position - 2).getCardPageName());
                    timeText.setText(TimeStamp2Time.timeStamp2Time(Long.valueOf(cardList.get(position - 2).getTime())));
                    commentEdit.setText(cardList.get(position - 2).getCardPageComments());
                }else {
                    // Inflates and binds exactly as the last-row branch, using the same position -
                    // 2 index.
                    convertView = mInflater.inflate(R.layout.card_page_item,null);
                    TextView commentEdit = (TextView)convertView.findViewById(R.id.card_comment_edit);
                    TextView commentName = (TextView)convertView.findViewById(R.id.comment_name);
                    TextView commentRelasion = (TextView)convertView.findViewById(R.id.comment_relation);
                    TextView timeText = (TextView)convertView.findViewById(R.id.comment_date);

                    final Button commentPic = (Button)convertView.findViewById(R.id.comment_pic_two);
                    final ImageSize mImageSizeTwo = new ImageSize(50, 50);
                    final DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build();

                    if(cardList.get(position - 2).getCardCommentPic() != null){
                        new AsyncTask<String,Void,Drawable>(){
                            @Override
                            protected Drawable doInBackground(String... params) {
                                Bitmap bmp =  imageLoader.loadImageSync(params[0],mImageSizeTwo,options);
                                bmp = RoundPic.toRoundBitmap(bmp);
                                Drawable drawable = new BitmapDrawable(mContext.getResources(),bmp);
                                return drawable;
                            }

                            @Override
                            protected void onPostExecute(Drawable drawable) {
                                commentPic.setBackground(drawable);
                            }
                        }.execute(cardList.get(position - 2).getCardCommentPic());
                    }

                    if(cardList.get(position - 2).getCardPagerelation() == 0){
                        commentRelasion.setText("(一级好友)");
                    }else if(cardList.get(position - 2).getCardPagerelation() == 1){
                        commentRelasion.setText("(二级好友)");
                    }else if(cardList.get(position - 2).getCardPagerelation() == 2){
                        commentRelasion.setText("(三级好友)");
                    }else {
                        commentRelasion.setText("(陌生人)");
                    }

                    commentName.setText(cardList.get(position - 2).getCardPageName());
                    timeText.setText(TimeStamp2Time.timeStamp2Time(Long.valueOf(cardList.get(position - 2).getTime())));
                    commentEdit.setText(cardList.get(position - 2).getCardPageComments());

                }
            }else {
                // Reached only with an empty cardList, where getCount (2) never asks for a
                // position of this type.
                convertView = null;
            }
        }else {
            convertView = null;
        }
        return convertView;
    }

    /**
     * Groups the five views of one comment row.
     */
    static class  ViewHolder{
        public TextView commentEdit;
        public TextView commentName;
        public TextView commentRelasion;
        public TextView timeText;
        public Button commentPic;
    }

    /**
     * Shares pic as the image with the stored title, text and URL. mContext is cast to Activity
     * here, so the adapter must be built with an Activity context or this throws
     * ClassCastException.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            // Runs once a platform is chosen on the board and passes that platform to a new
            // ShareAction. The outcome goes to umShareListener.
            Log.e("++++++++++++++++++++++++++++++++++++++++++++++", "ShareBoardlistener");
            UMImage image = new UMImage(mContext,pic);
            new ShareAction((Activity) mContext).setPlatform(share_media).setCallback(umShareListener)
                    .withText(shareText)
                    .withTitle(shareTitle)
                    .withTargetUrl(shareUrl)
                    .withMedia(image)
                    .share();

        }
    };

    /**
     * Reports each share outcome with a short toast naming the platform and logs the same message.
     * The success, failure and cancel cases differ only in their wording.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA shareMedia) {
            Toast.makeText(mContext,shareMedia+" 分享成功啦",Toast.LENGTH_SHORT).show();
            Log.e("++++++++++++++++++++++++++++++++++++++++++++++",shareMedia+" 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
            Toast.makeText(mContext,shareMedia+" 分享失败啦",Toast.LENGTH_SHORT).show();
            Log.e("++++++++++++++++++++++++++++++++++++++++++++++",shareMedia+" 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA shareMedia) {
            Toast.makeText(mContext,shareMedia+" 分享取消了",Toast.LENGTH_SHORT).show();
            Log.e("++++++++++++++++++++++++++++++++++++++++++++++",shareMedia+" 分享取消了");
        }
    };


}
