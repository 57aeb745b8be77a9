/*
 * Checks whether a recorded touch counts as a particular system gesture, with one nested subclass
 * each for back, home, recent and switch. The caller records the touch-down point with
 * setDownMotion and the lift point plus vertical velocity with setUpMotion, then calls
 * isGestureValid, which requires both the subclass's start check and its end check to pass. The
 * distance and touch-area thresholds are computed once in the constructor from the screen size, so
 * they do not follow later size changes. Each subclass also supplies the title and subtitle string
 * resources and the names of its guide and operation animation assets.
 */
package net.ixlalor.launcher.gestureGuide;

import android.content.Context;
import android.util.Log;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.quickstep.SysUINavigationMode;

public abstract class GestureState {
    protected Context mContext = null;
    public int mTitleResId;
    public int mSubtitleResId;
    /**
     * Compared with mVelocityY by Home and Recent; on screen, negative y velocity means upward
     * motion.
     */
    protected final static int VELOCITY_THRESHOLD = -100;
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected int mEdgeBottomThreshold;
    protected int mTouchAreaYThreshold;
    protected int mYDistanceThreshold;
    public float mDownX;
    public float mDownY;
    public float mUpX;
    public float mUpY;
    public float mVelocityY;
    protected boolean isGestureValid() {
        return isStartValid() && isEndValid();
    }
    protected abstract boolean isStartValid();
    protected abstract boolean isEndValid();
    protected abstract String getGuideAnimation();
    protected abstract String getOperationAnimation();


    /**
     * Example on a 1080x2400 screen with an 80 px bottom margin dimension: mTouchAreaYThreshold =
     * 2400 - 196 - 80 = 2124, and mYDistanceThreshold = (int) 312.0 = 312.
     */
    public GestureState(Context context,int titleResId,int subtitleResId){
        mContext = context;
        mTitleResId = titleResId;
        mSubtitleResId = subtitleResId;
        mScreenWidth = Utilities.getScreenDimensions(mContext,true).x;
        mScreenHeight = Utilities.getScreenDimensions(mContext,true).y;
        mEdgeBottomThreshold = context.getResources().getDimensionPixelSize(R.dimen.oneplus_contorl_layout_margin_bottom3);
        // Touches starting at or below this y value, which is near the bottom edge, pass the start
        // checks of Home, Recent and Switch.
        mTouchAreaYThreshold = mScreenHeight  - 196 - mEdgeBottomThreshold;
        mYDistanceThreshold = (int) (mScreenHeight * 0.13);
    }

    protected void setDownMotion(float downX,float downY){
        mDownX = downX;
        mDownY = downY;
    }

    protected void setUpMotion(float upX,float upY,float velocityY){
        mUpX = upX;
        mUpY = upY;
        mVelocityY = velocityY;
    }


    public static class Back extends GestureState{
        private int mEdgeWidth;
        private int mSideGestureKeyDistanceThreshold;
        public  Back(Context context) {
            super(context,R.string.gesture_tutorial_back,R.string.gesture_tutorial_back_sub);
            mEdgeWidth = context.getResources().getDimensionPixelSize(R.dimen.oneplus_contorl_layout_margin_left3);
            // Minimum horizontal travel, 13% of screen width; for example (int) (1080 * 0.13) =
            // 140 px.
            mSideGestureKeyDistanceThreshold = (int) (mScreenWidth*0.13);
        }


        @Override
        public  boolean isStartValid(){
            // The y limit uses the same 196 px offset as mTouchAreaYThreshold but without the
            // bottom margin, so a back swipe cannot start in the bottom band.
            if (mDownY > mScreenHeight - 196){
                Log.d("GestureState.Back","isStartValid: Wrong Y");
                return false;
            }else if (mDownX <= mEdgeWidth || mDownX >= mScreenWidth - mEdgeWidth){
                return true;
            }
            Log.d("GestureState.Back","isStartValid: Wrong X");
            return false;
        }

        @Override
        public  boolean isEndValid(){
            // The absolute value means a swipe in either horizontal direction counts; at a 140 px
            // threshold, 141 px passes and exactly 140 fails.
            float distanceX = Math.abs(mUpX-mDownX);
            boolean validX = distanceX > mSideGestureKeyDistanceThreshold;
            Log.d("GestureState.Back","isEndValid: distanceX= "+distanceX+", return "+validX);
            return validX;
        }

        @Override
        protected String getGuideAnimation() {
            return "gesture_guide_back.json";
        }

        @Override
        protected String getOperationAnimation() {
            return "gesture_operation_back.json";
        }


    }

    public static class Home extends GestureState{
        public  Home(Context context) {
            super(context,R.string.gesture_tutorial_home,R.string.gesture_tutorial_home_sub);
        }

        @Override
        protected boolean isStartValid() {
            if (mDownY < mTouchAreaYThreshold){
                Log.d("GestureState.Home","isStartValid: Wrong Y= "+mDownY);
                return false;
            }
            return true;
        }

        @Override
        protected boolean isEndValid() {
            // Vertical travel is compared without direction, so a downward drag of the same length
            // also passes.
            boolean validY = Math.abs(mUpY-mDownY) > mYDistanceThreshold;
            boolean validVelocityY = mVelocityY < VELOCITY_THRESHOLD;
            return  validY;
        }

        @Override
        protected String getGuideAnimation() {
            return "gesture_guide_home.json";
        }

        @Override
        protected String getOperationAnimation() {
            return "gesture_operation_home.json";
        }
    }

    public static class Recent extends GestureState{
        public Recent(Context context) {
            super(context,R.string.gesture_tutorial_recent,R.string.gesture_tutorial_recent_sub);
        }

        @Override
        protected boolean isStartValid() {
            if (mDownY < mTouchAreaYThreshold){
                Log.d("GestureState.Recent","isStartValid: Wrong Y= "+mDownY);
                return false;
            }
            return true;
        }

        @Override
        protected boolean isEndValid() {
            boolean validY = Math.abs(mUpY-mDownY) > mYDistanceThreshold;
            // Accepts when the velocity is above -100; with velocity -250 (a quick upward fling)
            // validVelocityY is false, and with -50 it is true.
            boolean validVelocityY = mVelocityY > VELOCITY_THRESHOLD;
            Log.d("GestureState.Recent","isEndValid: distanceY= "+Math.abs(mUpY-mDownY)+", validY= "+validY+", mVelocityY= "+mVelocityY+", validVelocityY= "+validVelocityY);
            // Both a long enough vertical drag and a velocity above the threshold are needed.
            return  validY && validVelocityY;
        }

        @Override
        protected String getGuideAnimation() {
            return "gesture_guide_recent.json";
        }

        @Override
        protected String getOperationAnimation() {
            return "gesture_operation_recent.json";
        }
    }

    public static class Switch extends GestureState{
        private int mSideGestureKeyDistanceThreshold;


        public Switch(Context context) {
            super(context,R.string.gesture_tutorial_switch,R.string.gesture_tutorial_switch_sub);
            mSideGestureKeyDistanceThreshold = (int) (mScreenWidth*0.13);

        }


        @Override
        protected boolean isStartValid() {
            if (mDownY < mTouchAreaYThreshold){
                Log.d("GestureState.Switch","isStartValid: Wrong Y= "+mDownY);
                return false;
            }
            return true;
        }

        @Override
        protected boolean isEndValid() {
            float distanceX = Math.abs(mUpX-mDownX);
            float distanceY = Math.abs(mUpY-mDownY);
            boolean validX = distanceX > mSideGestureKeyDistanceThreshold;
            Log.d("GestureState.Switch","isEndValid: distanceX= "+distanceX+", return "+validX);
            // Without a navigation bar, the swipe also has to travel more than mYDistanceThreshold
            // vertically; with a bar, horizontal travel alone decides.
            if (SysUINavigationMode.hasNoNavBar(mContext)){
                validX = validX && (distanceY > mYDistanceThreshold);
            }
            Log.d("GestureState.Switch","isEndValid: distanceY= "+distanceY+", mYDistanceThreshold= "+mYDistanceThreshold+", return "+validX);
            return validX;
        }

        @Override
        protected String getGuideAnimation() {
            // The navigation bar mode is checked on every call, so the asset follows the current
            // mode rather than the mode at construction.
            if (SysUINavigationMode.hasNavBar(mContext)){
                return "gesture_guide_switch.json";
            }
            return  "gesture_guide_switch_nobar.json";
        }

        @Override
        protected String getOperationAnimation() {
            if (SysUINavigationMode.hasNavBar(mContext)){
                return "gesture_operation_switch.json";
            }
            return "gesture_operation_switch_nobar.json";
        }


    }

}
