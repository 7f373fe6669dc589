/*
 * Stand-in for the device's native window system (libevmawt). Each of the 50 native methods of
 * WindWindow, WindGraphics, WindFont, WindFontMetrics and WindToolkit is forwarded to the static
 * method of the same name of com.belretec.awt.windawt.Device, with the receiver (the class, for
 * the static makeColorModel) as first argument. JNI_OnLoad binds the natives with
 * RegisterNatives; FindClass in JNI_OnLoad uses the class loader of the class that loads the
 * library.
 *
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux evmawt.c -o libevmawt.so
 */
#include <jni.h>

#define P		"Lcom/belretec/awt/windawt/"
#define WINDOW		P "WindWindow;"
#define GRAPHICS	P "WindGraphics;"
#define COLOR		"Ljava/awt/Color;"
#define IMAGEREP	"Lsun/awt/image/ImageRepresentation;"
#define CLASS		"Ljava/lang/Class;"

/*
 * X(class, receiver descriptor, name, result kind, argument descriptors, result descriptor,
 *   C parameters after the receiver, C arguments after the receiver)
 */
#define NATIVES(X) \
X(WindWindow, WINDOW, winCreate0, Void, WINDOW WINDOW "Ljava/lang/String;I", "V", \
  (, jobject child, jobject referer, jobject name, jint type), (, child, referer, name, type)) \
X(WindWindow, WINDOW, winSetZOrderPosition, Void, "I", "V", (, jint a), (, a)) \
X(WindWindow, WINDOW, winReshape, Void, "IIII", "V", \
  (, jint x, jint y, jint w, jint h), (, x, y, w, h)) \
X(WindWindow, WINDOW, winDispose, Void, "", "V", (), ()) \
X(WindWindow, WINDOW, winShow, Void, "", "V", (), ()) \
X(WindWindow, WINDOW, winHide, Void, "", "V", (), ()) \
X(WindWindow, WINDOW, winFront, Void, "", "V", (), ()) \
X(WindWindow, WINDOW, winBack, Void, "", "V", (), ()) \
X(WindWindow, WINDOW, winBackground, Void, COLOR, "V", (, jobject c), (, c)) \
X(WindWindow, WINDOW, winFocus, Void, "", "V", (), ()) \
X(WindWindow, WINDOW, winSetCursor, Void, "I", "V", (, jint a), (, a)) \
X(WindWindow, WINDOW, winSetIconImage, Void, IMAGEREP, "V", (, jobject ir), (, ir)) \
X(WindWindow, WINDOW, winSetTitle, Void, "[BZ", "V", (, jobject b, jboolean u), (, b, u)) \
X(WindWindow, WINDOW, winSetResizable, Void, "Z", "V", (, jboolean r), (, r)) \
X(WindGraphics, GRAPHICS, createFromGraphics, Void, GRAPHICS, "V", (, jobject g), (, g)) \
X(WindGraphics, GRAPHICS, createFromWindow, Void, WINDOW, "V", (, jobject w), (, w)) \
X(WindGraphics, GRAPHICS, createFromImageRepresentation, Void, IMAGEREP, "V", (, jobject ir), (, ir)) \
X(WindGraphics, GRAPHICS, pSetForeground, Void, COLOR, "V", (, jobject c), (, c)) \
X(WindGraphics, GRAPHICS, disposeImpl, Void, "", "V", (), ()) \
X(WindGraphics, GRAPHICS, setPaintMode, Void, "", "V", (), ()) \
X(WindGraphics, GRAPHICS, setXORMode, Void, COLOR, "V", (, jobject c), (, c)) \
X(WindGraphics, GRAPHICS, getClipBounds, Object, "", "Ljava/awt/Rectangle;", (), ()) \
X(WindGraphics, GRAPHICS, changeClip, Void, "IIIIZ", "V", \
  (, jint x, jint y, jint w, jint h, jboolean r), (, x, y, w, h, r)) \
X(WindGraphics, GRAPHICS, removeClip, Void, "", "V", (), ()) \
X(WindGraphics, GRAPHICS, drawLine, Void, "IIII", "V", (, jint a, jint b, jint c, jint d), (, a, b, c, d)) \
X(WindGraphics, GRAPHICS, drawRect, Void, "IIII", "V", (, jint a, jint b, jint c, jint d), (, a, b, c, d)) \
X(WindGraphics, GRAPHICS, fillRect, Void, "IIII", "V", (, jint a, jint b, jint c, jint d), (, a, b, c, d)) \
X(WindGraphics, GRAPHICS, clearArea, Void, "IIII", "V", (, jint a, jint b, jint c, jint d), (, a, b, c, d)) \
X(WindGraphics, GRAPHICS, drawBytes, Int, "[BIIIIJZ", "I", \
  (, jobject b, jint o, jint n, jint x, jint y, jlong id, jboolean two), (, b, o, n, x, y, id, two)) \
X(WindGraphics, GRAPHICS, copyArea, Void, "IIIIII", "V", \
  (, jint a, jint b, jint c, jint d, jint e, jint f), (, a, b, c, d, e, f)) \
X(WindGraphics, GRAPHICS, roundRectangle, Void, "IIIIIIZ", "V", \
  (, jint a, jint b, jint c, jint d, jint e, jint f, jboolean fill), (, a, b, c, d, e, f, fill)) \
X(WindGraphics, GRAPHICS, drawPoly, Void, "[I[IIZ", "V", \
  (, jobject xs, jobject ys, jint n, jboolean closed), (, xs, ys, n, closed)) \
X(WindGraphics, GRAPHICS, fillPolygon, Void, "[I[II", "V", (, jobject xs, jobject ys, jint n), (, xs, ys, n)) \
X(WindGraphics, GRAPHICS, drawArc, Void, "IIIIII", "V", \
  (, jint a, jint b, jint c, jint d, jint e, jint f), (, a, b, c, d, e, f)) \
X(WindGraphics, GRAPHICS, fillArc, Void, "IIIIII", "V", \
  (, jint a, jint b, jint c, jint d, jint e, jint f), (, a, b, c, d, e, f)) \
X(WindFont, P "WindFont;", init, Long, "Lsun/awt/FontDescriptor;Ljava/awt/Font;", "J", \
  (, jobject fd, jobject f), (, fd, f)) \
X(WindFont, P "WindFont;", dispose, Void, "J", "V", (, jlong id), (, id)) \
X(WindFontMetrics, P "WindFontMetrics;", init, Void, "", "V", (), ()) \
X(WindFontMetrics, P "WindFontMetrics;", bytesWidth, Int, "[BIIJZ", "I", \
  (, jobject b, jint o, jint n, jlong id, jboolean two), (, b, o, n, id, two)) \
X(WindToolkit, P "WindToolkit;", init, Void, "Ljava/lang/Object;", "V", (, jobject o), (, o)) \
X(WindToolkit, P "WindToolkit;", restoreCursor, Void, "I", "V", (, jint a), (, a)) \
X(WindToolkit, P "WindToolkit;", suppressCursor, Void, "I", "V", (, jint a), (, a)) \
X(WindToolkit, P "WindToolkit;", getBestCursorSize, Object, "II", "Ljava/awt/Dimension;", \
  (, jint w, jint h), (, w, h)) \
X(WindToolkit, P "WindToolkit;", setDefaultCursorImage, Boolean, IMAGEREP "IIII", "Z", \
  (, jobject ir, jint w, jint h, jint x, jint y), (, ir, w, h, x, y)) \
X(WindToolkit, CLASS, makeColorModel, Object, "", "Ljava/awt/image/ColorModel;", (), ()) \
X(WindToolkit, P "WindToolkit;", getScreenResolution, Int, "", "I", (), ()) \
X(WindToolkit, P "WindToolkit;", getScreenWidth, Int, "", "I", (), ()) \
X(WindToolkit, P "WindToolkit;", getScreenHeight, Int, "", "I", (), ()) \
X(WindToolkit, P "WindToolkit;", sync, Void, "", "V", (), ()) \
X(WindToolkit, P "WindToolkit;", beep, Void, "", "V", (), ())

#define LIST(...)	__VA_ARGS__
#define TYPE_Void	void
#define TYPE_Int	jint
#define TYPE_Long	jlong
#define TYPE_Boolean	jboolean
#define TYPE_Object	jobject
#define RETURN_Void
#define RETURN_Int	return
#define RETURN_Long	return
#define RETURN_Boolean	return
#define RETURN_Object	return

enum {
#define ID(cls, recv, name, kind, args, res, params, pass) M_##cls##_##name,
    NATIVES(ID)
    COUNT
};

static jclass device;
static jmethodID methods[COUNT];

/* The forwarding functions */
#define FORWARD(cls, recv, name, kind, args, res, params, pass) \
static TYPE_##kind JNICALL cls##_##name(JNIEnv *env, jobject self LIST params) \
{ \
    RETURN_##kind (*env)->CallStatic##kind##Method(env, device, methods[M_##cls##_##name], self LIST pass); \
}
NATIVES(FORWARD)

static const struct {
    const char *cls, *name, *sig, *jsig;
    void *fn;
} table[COUNT] = {
#define ENTRY(cls, recv, name, kind, args, res, params, pass) \
    { "com/belretec/awt/windawt/" #cls, #name, "(" args ")" res, "(" recv args ")" res, \
      (void *)cls##_##name },
    NATIVES(ENTRY)
};

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *env;
    jclass c;
    JNINativeMethod m;
    int i;

    (void)reserved;
    if ((*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_6) != JNI_OK)
	return JNI_ERR;
    c = (*env)->FindClass(env, "com/belretec/awt/windawt/Device");
    if (c == NULL || (device = (jclass)(*env)->NewGlobalRef(env, c)) == NULL)
	return JNI_ERR;
    for (i = 0; i < COUNT; i++) {
	c = (*env)->FindClass(env, table[i].cls);
	if (c == NULL)
	    return JNI_ERR;
	m.name = (char *)table[i].name;
	m.signature = (char *)table[i].sig;
	m.fnPtr = table[i].fn;
	if ((*env)->RegisterNatives(env, c, &m, 1) != 0)
	    return JNI_ERR;
	methods[i] = (*env)->GetStaticMethodID(env, device, table[i].name, table[i].jsig);
	if (methods[i] == NULL)
	    return JNI_ERR;
	(*env)->DeleteLocalRef(env, c);
    }
    return JNI_VERSION_1_6;
}
