/*
 * Declares how suggestion results come back: a validity check for each suggestion object, and
 * completion or cancellation keyed by the int request id. Initializing the interface runs a class
 * lookup that exits the process on failure.
 */
package com.heytap.iflow.video.suggest;

/**
 * 视频推荐返回结果的回调
 */
public interface IVideoSuggestionFetcherCallback {

    /**
     * Evaluated when the interface is initialized, and that evaluation runs checkPkg.
     */
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

	public boolean isSuggestionValid(VideoSuggestionObject suggestion);
	
	public void onFinishVideoSuggestion(int requestId, VideoSuggestionResult suggestion);
	
	public void onCancelVideoSuggestion(int requestId);

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . s u g g e s t . I V i d e o S u g g e s t i o n F e t c h e r C a l l b a c k ".replace(" ",""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
