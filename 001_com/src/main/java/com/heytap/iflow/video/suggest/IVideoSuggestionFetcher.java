/*
 * Declares a fetcher that takes a typed VideoSuggestionRequest and returns an int, with -1
 * reserved as the invalid task id, and reports through a callback set separately. Initializing the
 * interface runs a class lookup that exits the process on failure.
 */
package com.heytap.iflow.video.suggest;

/**
 * 视频推荐的获取
 */
public interface IVideoSuggestionFetcher<T extends VideoSuggestionRequest> {

	public static final int INVALID_TASK_ID = -1;

    /**
     * Evaluated when the interface is initialized, and that evaluation runs checkPkg.
     */
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }
	
	public int request(T request);

	public void setCallback(IVideoSuggestionFetcherCallback callback);
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . s u g g e s t . I V i d e o S u g g e s t i o n F e t c h e r ".replace(" ",""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
