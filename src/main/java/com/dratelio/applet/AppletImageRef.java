package com.dratelio.applet;

import java.awt.Toolkit;
import java.awt.image.ImageProducer;
import java.net.URL;

import sun.awt.image.URLImageSource;
import sun.misc.Ref;

/**
 * A Ref that recreates an applet image from its URL
 * when it is needed again.
 */
class AppletImageRef extends Ref {

    URL url;
    AppletImageRef(URL mySource) {
        super();
        url = mySource; 
    }

    public void flush() {
        super.flush();
    }

    /**
     * Rebuilds a flushed image. A local resource must already be an ImageProducer, otherwise null
     * is returned; a remote one is fetched again from url.
     */
    public Object reconstitute() {
	/* find out if this is a local resource */
	Object localResource = AppletResourceLoader.getLocalResource(url);

	ImageProducer producer = null;
	if (localResource != null) {
	    /* the resource is local */
	    if (localResource instanceof ImageProducer) {
		producer = (ImageProducer) localResource;
	    } else {
		return null;
	    }
	} else {
	    /* resource is on the wire */
	    producer = new URLImageSource(url);
	}
	return Toolkit.getDefaultToolkit().createImage(producer);
    }
}
