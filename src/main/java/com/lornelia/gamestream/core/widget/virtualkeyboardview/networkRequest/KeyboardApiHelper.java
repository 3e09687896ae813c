/*
 * Singleton entry point for the keyboard network calls. Each public method builds a fresh
 * KeyboardRequest and gets a Call from it, then stores that Call in a shared static map. The map
 * key is the listener's toString(), so cancelRequestByTag can later cancel the request by that
 * same string. A new request with an equal tag replaces the stored entry, so only the latest Call
 * per tag stays cancellable.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest;

import android.util.Log;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnCollectKeyboardListListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnCollectListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnKeyboardClassifyListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnLikeListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnMyKeyboardListListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnRecordUseNumListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnSearchKeyboardListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnUploadListener;

import java.util.HashMap;

import retrofit2.Call;

public class KeyboardApiHelper {
    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static KeyboardApiHelper INSTANCE;
    /**
     * Static, so one tag-to-Call table is shared by every caller of the helper.
     */
    private static HashMap<String, Call> callMap = new HashMap<>();
    private KeyboardApiHelper() { }

    public static KeyboardApiHelper getInstance(){
        if(INSTANCE == null){
            INSTANCE = new KeyboardApiHelper();
        }
        return INSTANCE;
    }
    /*
     * 添加Tag
     */
    private void addTag(String tag, Call call, String method) {
        Log.d("OkHttpManager", "mehtod : " + method);
        Log.d("BY000","mehtod : "+method);
        // put overwrites any Call already stored under the same tag; the method name is used only
        // in the two log lines above.
        callMap.put(tag, call);
    }

    /**
     * An unknown tag finds null and is ignored; a known tag cancels whatever Call was last stored
     * under it.
     */
    public void cancelRequestByTag(String tag) {
        if (callMap.get(tag) != null) {
            callMap.get(tag).cancel();
        }
    }


    /**
     * 获取键盘分类列表
     */
    public void getClassifyList(String userId, final OnKeyboardClassifyListener listener){
        // The listener must be non-null here, because its toString() becomes the tag; that string
        // is what callers pass to cancelRequestByTag.
        final Call call = new KeyboardRequest().doClassifyList(userId, listener);
        addTag(listener.toString(),call,"getClassifyList");
    }


    public void getMyKeyboardList(String userId,String packageName,final OnMyKeyboardListListener listener){
        final Call call = new KeyboardRequest().doMyKeyboardList(userId,packageName,listener);
        addTag(listener.toString(),call,"getMyKeyboardList");
    }


    public void uplaodKeyboard(String pType,
                               String customName,
                               String userLabelId,
                               int packageType,
                               int full,
                               String packageName,
                               String userId,
                               String content,
                               String picContent,
                               String desc,
                               String version,
                               final OnUploadListener listener){

        // desc must be non-null because equals is called on it; the value "-1" is sent as an empty
        // string, for example desc "-1" becomes "".
        if(desc.equals("-1")) desc = "";

        final Call call = new KeyboardRequest().doUploadKeyboard(pType,customName,userLabelId,packageType,
                full,packageName,userId,content,picContent,desc,version,listener);
        addTag(listener.toString(),call,"uplaodKeyboard");
    }


    public void getCollectKeyboards(String userId,
                                    int counts,
                                    final OnCollectKeyboardListListener listener){
        Call call = new KeyboardRequest().getCollectKeyboards(userId,counts,listener);
        addTag(listener.toString(),call,"getCollectKeyboards");
    }


    public void getSearchKeyboards(String keyword,
                                   String pid,
                                   String pType,
                                   String userid,
                                   final OnSearchKeyboardListener listener){

         Call call = new KeyboardRequest().doSearchKeyboards(keyword,
                 pid,
                 pType,
                 userid,
                 listener);
        // Of these methods, only this one accepts a null listener: the fixed tag
        // "OnSearchKeyboardListener" is used instead, so successive null-listener searches
        // overwrite each other in the map.
        String tag = (listener==null)?"OnSearchKeyboardListener":listener.toString();
        addTag(tag,call,"getSearchKeyboards");
    }


    public void collectKeyboard(String s_uid, String pid, String pk_id, final OnCollectListener listener){
         Call call = new KeyboardRequest().doCollectKeyboard(s_uid, pid, pk_id, listener);
         // The label "doCollectKeyboard" only appears in the log output; the tag is still the
         // listener's toString().
         addTag(listener.toString(),call,"doCollectKeyboard");
    }


    public void likeKeyboard(String s_uid, String keyId, String keyName, final OnLikeListener listener) {
         Call call = new KeyboardRequest().doLikeKeyboard(s_uid, keyId, keyName, listener);
        addTag(listener.toString(),call,"likeKeyboard");
    }

    public void recordUse(String s_uid,String pid,OnRecordUseNumListener listener){
         Call call = new KeyboardRequest().doRecordUse(s_uid,pid,listener);
         // The label "recordUseNum" is used only for logging; as elsewhere, a null listener would
         // fail at toString().
         addTag(listener.toString(),call,"recordUseNum");
    }
}
