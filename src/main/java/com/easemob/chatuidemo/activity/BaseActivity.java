/*
 * Base screen that other activities extend to share lifecycle hooks and a message summary helper.
 * Each resume clears the chat notifier held by HXSDKHelper and reports the screen to
 * MobclickAgent, paired with the report made on pause. getMessageDigest turns an EMMessage into
 * one line of text by its type, using string resources.
 */
package com.easemob.chatuidemo.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.EMLog;
import com.drasanix.fengyunfun.activity.R;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity{
    public static final String TAG = "BaseActivity";
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	}
	protected void onResume() {
		super.onResume();
		HXSDKHelper.getInstance().getNotifier().reset();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
    /**
     * Public with a single View parameter so a layout can bind it as a click handler; it just ends
     * the activity.
     */
    public void back(View view) {
        finish();
    }
    String getStrng(Context context, int resId) {
        return context.getResources().getString(resId);
    }
    
    /**
     * Builds a short text summary of the message
     * 
     * @param message
     * @param context
     * @return
     */
    protected String getMessageDigest(EMMessage message, Context context) {
        String digest = "";
        switch (message.getType()) {
        case LOCATION: // 位置消息
            // Received locations format the resource with the sender id and return at once; sent
            // ones use the prefix text alone.
            if (message.direct == EMMessage.Direct.RECEIVE) {
                digest = getStrng(context, R.string.location_recv);
                digest = String.format(digest, message.getFrom());
                return digest;
            } else {
                digest = getStrng(context, R.string.location_prefix);
            }
            break;
        case IMAGE: // 图片消息
            ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
            digest = getStrng(context, R.string.picture) + imageBody.getFileName();
            break;
        case VOICE:// 语音消息
            digest = getStrng(context, R.string.voice);
            break;
        case VIDEO: // 视频消息
            digest = getStrng(context, R.string.video);
            break;
        case TXT: // 文本消息
        	// A text message flagged with the boolean attribute is_voice_call, read with default
        	// false, gets the voice call label in front of its body.
        	if(!message.getBooleanAttribute("is_voice_call", false)){
        		TextMessageBody txtBody = (TextMessageBody) message.getBody();
                digest = txtBody.getMessage();
        	}else{
        		TextMessageBody txtBody = (TextMessageBody) message.getBody();
                digest = getStrng(context, R.string.voice_call) + txtBody.getMessage();
        	}
            break;
        case FILE: // 普通文件消息
            digest = getStrng(context, R.string.file);
            break;
        // Any other type is logged and yields an empty string.
        default:
            EMLog.e(TAG, "unknow type");
            return "";
        }

        return digest;
    }
}
