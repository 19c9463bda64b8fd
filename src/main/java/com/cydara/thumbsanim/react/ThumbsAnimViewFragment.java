/*
 * Fragment whose inflated root view is the container for thumbs and gift animations and holds the
 * viewer-enter banner. Each perform method unpacks a ReadableMap from React Native, fetches the
 * current root view and hands the work to the ThumbsAnimator supplied through setThumbsAnimator.
 * Thumbs animations requested by id look up their picture name in IISMap, which setIISMap
 * provides. onDestroyView clears the animator, the wrapper layout and the view, so the animator
 * must be supplied again before perform methods run on a re-created view.
 */
package com.cydara.thumbsanim.react;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.react.bridge.ReadableMap;

public class ThumbsAnimViewFragment extends Fragment{
    private final String TAG = getClass().getSimpleName();

    /**
     * Receives every perform call; it is assigned from outside through setThumbsAnimator.
     */
    private ThumbsAnimator thumbsAnimator;

    /**
     * Assigned by the fragment's owner; onPause forwards to it.
     */
    public ThumbsAnimViewWrapperLayout wrapperLayout;

    /**
     * Held per fragment instance; it is detached from its old parent before a
     * fresh one is inflated.
     */
    private View mView;

    // A Interface to observe RN Fragment Onpause / DestroyView easily
    public interface RNFragmentLifeCircleListener {

        void onDestroyView();

        void onPause();
    }

    /**
     * Maps a thumbs id, written as a decimal string, to the picture file name for that id.
     */
    public ReadableMap IISMap;
    
    public void setThumbsAnimator(ThumbsAnimator thumbsAnimator) {
        this.thumbsAnimator = thumbsAnimator;
    }

    /**
     * Reads thumbs_pic_name and anim_id, and returns silently when the fragment has no view.
     */
    public void performThumbsAnimation(ReadableMap paramMap) {
        ViewGroup animationContainer = (ViewGroup) this.getView();
        Log.e(TAG, "performThumbsAnimation: "+ paramMap.getString("thumbs_pic_name") +"=animContainer="+animationContainer);
        if (animationContainer == null) return;
        thumbsAnimator.performThumbsAnimation(paramMap.getString("thumbs_pic_name"),
                paramMap.getInt("anim_id"),
                animationContainer);
    }


    /**
     * Looks up the picture through IISMap, so id 7 reads the key "7". The animator is always given
     * anim_id 0, and the call does nothing when there is no view or no map.
     */
    public void performThumbsAnimation(int thumbsId) {
        ViewGroup animationContainer = (ViewGroup) this.getView();
        if (animationContainer == null) return;
        ReadableMap paramMap = IISMap;

        if(paramMap==null) {
            return;
        }
        thumbsAnimator.performThumbsAnimation(paramMap.getString(thumbsId+""),
                0,
                animationContainer);
    }

    /**
     * Reads the keys sender_name, gift_pic_name, send_gift_message and anim_id; the animator
     * ignores a null or empty sender name.
     */
    public void performScaleGiftAnimation(ReadableMap paramMap) {
        ViewGroup animationContainer = (ViewGroup) this.getView();
        if (animationContainer == null) return;
        thumbsAnimator.performScaleGiftAnimation(paramMap.getString("sender_name"),
                paramMap.getString("gift_pic_name"),
                paramMap.getString("send_gift_message"),
                paramMap.getInt("anim_id"),
                animationContainer);
    }


    /**
     * A null map leaves the animator's current durations in place.
     */
    public void setAnimDurations(ReadableMap durationMap) {
        thumbsAnimator.setAnimDurations(durationMap);
    }


    /**
     * Fills the banner from user_icon_url, user_name, enter_room_message and anim_id, plus an
     * optional show_margin_top that defaults to 0, and then starts its animation. The banner is
     * placed by its top margin, with the left margin reset to 0.
     */
    public void performViewerEnterRoomAnim(ReadableMap param) {
        String user_icon_url_str = param.getString("user_icon_url");
        String user_name_str = param.getString("user_name");
        String enter_room_message_str = param.getString("enter_room_message");
        int anim_id = param.getInt("anim_id");
        int show_margin_top = 0;
        if(param.hasKey("show_margin_top")){
            show_margin_top = param.getInt("show_margin_top");
        }
        Log.e(TAG, "performViewerEnterRoomAnim: show_margin_top=="+show_margin_top );

        ViewGroup enterRoomViewerArea = (ViewGroup) this.getView().findViewById( R.id.enter_room_viewer_area);
        // The cast needs the banner's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) enterRoomViewerArea.getLayoutParams();
        layoutParams.topMargin = show_margin_top;
        layoutParams.leftMargin = 0;
        enterRoomViewerArea.setLayoutParams(layoutParams);

        SimpleDraweeView chatter_icon_view = (SimpleDraweeView)(enterRoomViewerArea.findViewById(R.id.chatter_icon_view));
        TextView text_user_name = (TextView) this.getView().findViewById( R.id.text_user_name );
        TextView text_user_content = (TextView) this.getView().findViewById( R.id.text_user_content );
        ViewGroup glitter_icon_small = (ViewGroup) enterRoomViewerArea.findViewById(R.id.glitter_icon_small);
        ViewGroup glitter_icon = (ViewGroup) enterRoomViewerArea.findViewById(R.id.glitter_icon);


        // Fresco loads the icon from this URI into the drawee view.
        Uri uri = Uri.parse(user_icon_url_str);

        text_user_name.setText(user_name_str);

        chatter_icon_view.setImageURI(uri);

        // A null or empty message leaves the content text as it was.
        if(enter_room_message_str != null && enter_room_message_str.length() > 0){
            text_user_content.setText(enter_room_message_str);

        }
        Log.d(TAG, "performViewerEnterRoomAnim: "+ user_icon_url_str);
        thumbsAnimator.performViewerEnterRoomAnim(enterRoomViewerArea, anim_id);

    }

    public void setIISMap(ReadableMap thumbsPicMap){
        this.IISMap = thumbsPicMap;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Defines the xml file for the fragment

        if (mView != null) {
            ViewParent parent = mView.getParent();
            if (parent != null)
                ((ViewGroup)parent).removeView(mView);
        }
        // attachToRoot is false: the container only supplies layout params, and the fragment
        // manager adds the returned view itself.
        mView = inflater.inflate(R.layout.fragment_thumbsanim_wrapper, container, false);
        return mView;
    }

    @Override
    public void onPause(){
        super.onPause();
        // Needs wrapperLayout to have been assigned while the fragment is resumed.
        wrapperLayout.onPause();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        thumbsAnimator = null;
        wrapperLayout = null;
        mView = null;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public ThumbsAnimViewFragment(){}


}
