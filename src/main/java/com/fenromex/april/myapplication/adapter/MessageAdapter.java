/*
 * Binds a list of MessageObject items to the rows of a list view, filling in name, content and
 * formatted time and loading an optional picture off the UI thread. getView reuses recycled rows
 * through a ViewHolder stored as the row's tag, and it keys each picture load to the button's tag
 * so that a late result only lands on a row still showing that URL. For items whose type is 2,
 * tapping the row or its picture opens a two-button dialog. Either choice posts a type 1027
 * request carrying the stored mob and pwd preferences, the message id and approve set to 1 or 0,
 * then shows the server's reply in a Toast. Other items have both click listeners cleared, because
 * recycled rows would otherwise keep handlers bound for an earlier item.
 */
package com.fenromex.april.myapplication.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.model.MessageObject;
import com.fenromex.april.myapplication.model.MyApplication;
import com.fenromex.april.myapplication.netutils.OkHttpClientManager;
import com.fenromex.april.myapplication.utils.TimeStamp2Time;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.squareup.okhttp.Request;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over a caller-owned list: the list is held by reference, so changes the caller makes to
 * it show up here on the next getView or getCount.
 */
public class MessageAdapter extends BaseAdapter {
    /**
     * Read by position in every callback, including the click handlers, which call
     * listMessage.get(i) when the button is pressed rather than when the row is bound.
     */
    List<MessageObject> listMessage;
    LayoutInflater inflater;
    Context mContext;

    /**
     * Universal Image Loader singleton shared across the app; loadImageSync below relies on it
     * having been configured before any row with a picture is drawn.
     */
    ImageLoader imageLoader = null;

    /**
     * Keeps the context for inflation, dialogs, toasts and resources; the list must not be null,
     * since getCount calls size() on it directly.
     */
    public MessageAdapter(List<MessageObject> listMessage, Context mContext) {
        this.listMessage = listMessage;
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // The row count follows the live list size, so an empty list yields no rows and getView is
        // never called.
        return listMessage.size();
    }

    @Override
    public Object getItem(int position) {
        return listMessage.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever items are inserted or removed ahead of a
        // row.
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the layout's root layout parameters are not applied
            // against the list view.
            view = inflater.inflate(R.layout.setting_message_item, null);
            viewHolder.messagePic = (Button) view.findViewById(R.id.message_pic);
            viewHolder.messageName = (TextView) view.findViewById(R.id.message_name);
            viewHolder.messageContent = (TextView) view.findViewById(R.id.message_content);
            viewHolder.messageTime = (TextView) view.findViewById(R.id.message_time);
            viewHolder.messageLinear = (LinearLayout) view.findViewById(R.id.message_linear);
            // The holder rides on the row view as its tag, while the picture button's own tag is
            // used separately for the image URL, so the two tags never overwrite each other.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.messageName.setText(listMessage.get(i).getMessageName());
        viewHolder.messageContent.setText(listMessage.get(i).getMessageContent());
        // The stored time is converted to Long before TimeStamp2Time formats it; a value
        // Long.valueOf cannot parse would throw here and stop the row from being drawn.
        viewHolder.messageTime.setText(TimeStamp2Time.timeStamp2Time(Long.valueOf(listMessage.get(i).getMessageTime())));

        // Type 2 messages can be approved or rejected through a dialog
        if (listMessage.get(i).getType() == 2) {
            // Tapping anywhere on the row's linear layout opens the same approve or reject dialog
            // that the picture button opens below.
            viewHolder.messageLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is shown before its window content is replaced, so head_dialog is
                    // installed after AlertDialog has set up its own layout instead of being
                    // overwritten by it.
                    final AlertDialog alertDialogHead = new AlertDialog.Builder(mContext).create();
                    alertDialogHead.show();
                    Window windowHead = alertDialogHead.getWindow();
                    windowHead.setContentView(R.layout.head_dialog);
                    // The head_dialog layout is reused: its photo button becomes the approve
                    // choice and its take_pic button the reject choice.
                    Button photo = (Button) windowHead.findViewById(R.id.photo);
                    photo.setText("同意");
                    Button takePic = (Button) windowHead.findViewById(R.id.take_pic);
                    takePic.setText("拒绝");
                    photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog closes at once; the outcome is reported only later,
                            // through a Toast from the callback.
                            alertDialogHead.dismiss();
                            // pwd defaults to null while mob defaults to an empty string when the
                            // preference is missing.
                            String pwdStr = MyApplication.preferences.getString("pwd", null);
                            // approve is 1 on this path; the reject path sends the same parameters
                            // with approve 0, and sysMsgId is the message id turned into a string.
                            OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/interface_org.jsp",
                                    new OkHttpClientManager.Param[]{
                                            new OkHttpClientManager.Param("type", "1027"),
                                            new OkHttpClientManager.Param("mob", MyApplication.preferences.getString("mob", "")),
                                            new OkHttpClientManager.Param("pwd", pwdStr),
                                            new OkHttpClientManager.Param("sysMsgId", listMessage.get(i).getMessageId() + ""),
                                            new OkHttpClientManager.Param("approve", "1"),
                                            new OkHttpClientManager.Param("msg", "同意")
                                    }, new OkHttpClientManager.ResultCallback<String>() {
                                        @Override
                                        public void onError(Request request, Exception e) {
                                            // Transport failures show the generic network-error
                                            // text and leave the row unchanged.
                                            Toast.makeText(mContext, "网络连接出错！", Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            Log.e("MessageAdapter+1027", response + "");
                                            // errorString starts null and message starts as the
                                            // network-error text, so a body that is not JSON skips
                                            // the success branch and shows that default text.
                                            String errorString = null;
                                            String message = "网络连接出错！";
                                            try {
                                                JSONObject jo = new JSONObject(response);
                                                // If cError exists but message is missing, getString
                                                // throws after errorString is set; for example
                                                // {"cError":"0"} reaches the success branch but
                                                // shows the default text.
                                                errorString = jo.getString("cError");
                                                message = jo.getString("message");
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }

                                            // Only a cError of exactly "0" counts as success, and
                                            // the literal-first equals handles a null errorString;
                                            // both branches toast the server message, so the
                                            // outcome differs only in the wrapping try.
                                            if ("0".equals(errorString)) {
                                                try {
                                                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                }
                                            } else {
                                                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                                            }

                                        }
                                    });
                        }
                    });
                    // Reject choice: same request as approve, but with approve set to 0.
                    takePic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialogHead.dismiss();
                            String pwdStr = MyApplication.preferences.getString("pwd", null);
                            OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/interface_org.jsp",
                                    new OkHttpClientManager.Param[]{
                                            new OkHttpClientManager.Param("type", "1027"),
                                            new OkHttpClientManager.Param("mob", MyApplication.preferences.getString("mob", "")),
                                            new OkHttpClientManager.Param("pwd", pwdStr),
                                            new OkHttpClientManager.Param("sysMsgId", listMessage.get(i).getMessageId() + ""),
                                            new OkHttpClientManager.Param("approve", "0"),
                                            new OkHttpClientManager.Param("msg", "拒绝")
                                    }, new OkHttpClientManager.ResultCallback<String>() {
                                        @Override
                                        public void onError(Request request, Exception e) {
                                            Toast.makeText(mContext, "网络连接出错！", Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            // Reply handling matches the approve path: parse
                                            // cError and message, then toast message whether or
                                            // not cError is "0".
                                            Log.e("MessageAdapter+1027", response + "");
                                            String errorString = null;
                                            String message = "网络连接出错！";
                                            try {
                                                JSONObject jo = new JSONObject(response);
                                                errorString = jo.getString("cError");
                                                message = jo.getString("message");
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }

                                            if ("0".equals(errorString)) {
                                                try {
                                                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                }
                                            } else {
                                                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                                            }

                                        }
                                    });
                        }
                    });
                }
            });

            // The picture button gets its own copy of the row's dialog logic, so tapping the
            // avatar approves or rejects the same message id.
            viewHolder.messagePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final AlertDialog alertDialogHead = new AlertDialog.Builder(mContext).create();
                    alertDialogHead.show();
                    Window windowHead = alertDialogHead.getWindow();
                    windowHead.setContentView(R.layout.head_dialog);
                    Button photo = (Button) windowHead.findViewById(R.id.photo);
                    photo.setText("同意");
                    Button takePic = (Button) windowHead.findViewById(R.id.take_pic);
                    takePic.setText("拒绝");
                    photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialogHead.dismiss();
                            String pwdStr = MyApplication.preferences.getString("pwd", null);
                            // Same approve request as the row's dialog, with sysMsgId again read
                            // from listMessage at the moment of the tap.
                            OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/interface_org.jsp",
                                    new OkHttpClientManager.Param[]{
                                            new OkHttpClientManager.Param("type", "1027"),
                                            new OkHttpClientManager.Param("mob", MyApplication.preferences.getString("mob", "")),
                                            new OkHttpClientManager.Param("pwd", pwdStr),
                                            new OkHttpClientManager.Param("sysMsgId", listMessage.get(i).getMessageId() + ""),
                                            new OkHttpClientManager.Param("approve", "1"),
                                            new OkHttpClientManager.Param("msg", "同意")
                                    }, new OkHttpClientManager.ResultCallback<String>() {
                                        @Override
                                        public void onError(Request request, Exception e) {
                                            Toast.makeText(mContext, "网络连接出错！", Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            Log.e("MessageAdapter+1027", response + "");
                                            String errorString = null;
                                            String message = "网络连接出错！";
                                            try {
                                                JSONObject jo = new JSONObject(response);
                                                errorString = jo.getString("cError");
                                                message = jo.getString("message");
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }

                                            if ("0".equals(errorString)) {
                                                try {
                                                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                }
                                            } else {
                                                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                        }
                    });
                    takePic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialogHead.dismiss();
                            String pwdStr = MyApplication.preferences.getString("pwd", null);
                            // Reject request from the picture dialog, identical to the row version
                            // with approve 0.
                            OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/interface_org.jsp",
                                    new OkHttpClientManager.Param[]{
                                            new OkHttpClientManager.Param("type", "1027"),
                                            new OkHttpClientManager.Param("mob", MyApplication.preferences.getString("mob", "")),
                                            new OkHttpClientManager.Param("pwd", pwdStr),
                                            new OkHttpClientManager.Param("sysMsgId", listMessage.get(i).getMessageId() + ""),
                                            new OkHttpClientManager.Param("approve", "0"),
                                            new OkHttpClientManager.Param("msg", "拒绝")
                                    }, new OkHttpClientManager.ResultCallback<String>() {
                                        @Override
                                        public void onError(Request request, Exception e) {
                                            Toast.makeText(mContext, "网络连接出错！", Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            Log.e("MessageAdapter+1027", response + "");
                                            String errorString = null;
                                            String message = "网络连接出错！";
                                            try {
                                                JSONObject jo = new JSONObject(response);
                                                errorString = jo.getString("cError");
                                                message = jo.getString("message");
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }

                                            if ("0".equals(errorString)) {
                                                try {
                                                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                }
                                            } else {
                                                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                                            }

                                        }
                                    });
                        }
                    });
                }
            });
        } else {
            // Clearing both listeners matters because rows are recycled: a view last bound to a
            // type 2 item would otherwise still open the dialog and post that earlier item's id.
            viewHolder.messageLinear.setOnClickListener(null);
            viewHolder.messagePic.setOnClickListener(null);
        }
        // A non-null picture URL starts an async load; a null one falls back to the fixed card
        // background.
        if (listMessage.get(i).getMessagePic() != null) {
            final String pic = listMessage.get(i).getMessagePic();
            viewHolder.messagePic.setTag(pic); // 图片到达时行若已复用则不显示
            // Target size handed to the loader so it can decode the bitmap down toward 50 by 50
            // instead of keeping the full-size image.
            ImageSize mImageSizeTwo = new ImageSize(50, 50);
            // Cached in memory and on disk so scrolling back to a row avoids another download;
            // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, at the cost of alpha.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    // 设置下载的图片是否缓存在内存中
                    .cacheInMemory(true)
                    // 设置下载的图片是否缓存在SD卡中
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            // loadImageSync blocks, so it runs in doInBackground, and the result is applied in
            // onPostExecute on the UI thread, where views may be touched.
            new AsyncTask<String, Void, Drawable>() {
                @Override
                protected Drawable doInBackground(String... strings) {
                    Bitmap bmp = imageLoader.loadImageSync(strings[0],
                            mImageSizeTwo, options);
                    // The bitmap is wrapped with the context's resources so the drawable takes the
                    // screen density into account.
                    Drawable drawable = new BitmapDrawable(mContext.getResources(), bmp);
                    return drawable;

                }

                @Override
                protected void onPostExecute(Drawable drawable) {
                    // Suppose a row is bound to URL A and starts loading, then is recycled for URL
                    // B, which sets the tag to B: when A finishes, the check fails and A's image
                    // is dropped. If the row was recycled for an item with no picture, the tag is
                    // null and equals returns false.
                    if (pic.equals(viewHolder.messagePic.getTag())) {
                        viewHolder.messagePic.setBackground(drawable);
                    }
                }
            }.execute(pic);
        } else {
            // Clearing the tag makes any load still pending for this button fail the check above,
            // so it cannot overwrite the default background set next.
            viewHolder.messagePic.setTag(null);
            viewHolder.messagePic.setBackgroundResource(R.drawable.card_personal_bottom);
        }
        return view;
    }

    /**
     * Caches the row's child views after the first findViewById calls, so a recycled row is
     * rebound without searching its view tree again.
     */
    static class ViewHolder {
        public Button messagePic;
        public TextView messageName;
        public TextView messageContent;
        public TextView messageTime;
        public LinearLayout messageLinear;
    }
}
