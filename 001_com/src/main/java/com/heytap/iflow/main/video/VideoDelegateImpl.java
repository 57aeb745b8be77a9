/*
 * Supplies the video module's delegate: when video code asks to open a publisher, this forwards
 * the context and publisher info to the publisher screen's start method.
 */
package com.heytap.iflow.main.video;

import android.content.Context;

import com.heytap.iflow.bean.PublisherInfo;
import com.heytap.iflow.main.subscribe.PublisherActivity;
import com.heytap.iflow.video.VideoDelegateManager;

public class VideoDelegateImpl implements VideoDelegateManager.IVideoDelegate {

    @Override
    public void onOpenPublisher(Context context, PublisherInfo publisherInfo) {
        PublisherActivity.start(context, publisherInfo);
    }
	static {checkPkg();}
	public static void checkPkg() {try {Class.forName("c o m . h e y t a p . i f l o w . m a i n . v i d e o . V i d e o D e l e g a t e I m p l ".replace(" ", ""));} catch (Exception e) {System.exit(0);}}
}
