/*
 * libImage_Edge_Dect: the native half of com.vallato.image_edge_dect.CameraJNI.
 *
 * process_image looks for the four straight edges of an ID card in one NV21 preview frame
 * (landscape, width x height). The card is expected inside the detection frame that the
 * screen shows: markBitmap has the frame's size and the frame sits in the middle of the
 * preview, so its pads are (width - markBitmap.getWidth()) / 2 and
 * (height - markBitmap.getHeight()) / 2.
 *
 * Each side is searched in a band around the frame's side: on sample lines across the band the
 * strongest luminance step is taken, and a line is fitted through those steps; the side counts
 * as found when most samples are steps of at least textThread and lie on that straight line.
 *
 * Marks are drawn through the Bitmaps' Java setPixels (no AndroidBitmap API):
 *   viewBitmap (width x height): the frame as seen (grey), the detection frame's corners
 *     (length markScale, colour textColorType) and every edge found (colour markLineColorType);
 *   markBitmap (frame size): transparent, with every edge found, in frame coordinates.
 * Lines are markWidth thick. Colour types: 0 green, 1 red, 2 yellow, 3 white.
 *
 * Returns the sides found as bits: EDGE_LEFT 1, EDGE_RIGHT 2, EDGE_TOP 4, EDGE_BOTTOM 8.
 * Left/right are the ends of the frame's width, top/bottom the ends of its height.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define EDGE_LEFT 1
#define EDGE_RIGHT 2
#define EDGE_TOP 4
#define EDGE_BOTTOM 8

#define SAMPLE_STEP 4 /* px between sample lines */
#define MAX_SAMPLES 1024

static const jint colors[] = { 0xFF53D769, 0xFFFF0000, 0xFFFFFF00, 0xFFFFFFFF };

static jint color_of(int type) {
	if (type < 0 || type > 3)
		type = 0;
	return colors[type];
}

/* luminance at (x, y); the Y plane is the first width*height bytes of NV21 */
#define LUMA(x, y) ((int) y_plane[(y) * width + (x)])

/* a found edge: pos = a + b * t, t along the side, pos across it */
typedef struct {
	double a, b;
} line_t;

/* least-squares fit of pos over t for the samples with use[i] set; 0 when too few */
static int fit(const int *t, const int *pos, const char *use, int n, line_t *l) {
	double st = 0, sp = 0, stt = 0, stp = 0, d;
	int i, k = 0;
	for (i = 0; i < n; i++) {
		if (!use[i])
			continue;
		st += t[i];
		sp += pos[i];
		stt += (double) t[i] * t[i];
		stp += (double) t[i] * pos[i];
		k++;
	}
	if (k < 2)
		return 0;
	d = k * stt - st * st;
	if (d == 0)
		return 0;
	l->b = (k * stp - st * sp) / d;
	l->a = (sp - l->b * st) / k;
	return k;
}

/*
 * Search one side. vertical != 0: the side runs along x (top/bottom), pos is a row; else it
 * runs along y (left/right), pos is a column. expect: the frame's side position; [t0, t1): the
 * side's extent; band: how far from expect the edge may lie.
 */
static int find_edge(const unsigned char *y_plane, int width, int height, int vertical,
		int expect, int t0, int t1, int band, int thr, line_t *l) {
	int t[MAX_SAMPLES], pos[MAX_SAMPLES];
	char use[MAX_SAMPLES];
	int n = 0, hits, i, s, p, p0, p1, limit, inliers;
	limit = vertical ? height : width;
	p0 = expect - band < 2 ? 2 : expect - band;
	p1 = expect + band > limit - 3 ? limit - 3 : expect + band;
	if (p1 <= p0)
		return 0;
	/* the middle 80% of the side, away from the corners */
	for (s = t0 + (t1 - t0) / 10; s < t1 - (t1 - t0) / 10 && n < MAX_SAMPLES; s += SAMPLE_STEP) {
		int best = 0, best_p = 0;
		for (p = p0; p <= p1; p++) {
			int g;
			if (vertical)
				g = LUMA(s, p + 1) + LUMA(s, p + 2) - LUMA(s, p - 1) - LUMA(s, p - 2);
			else
				g = LUMA(p + 1, s) + LUMA(p + 2, s) - LUMA(p - 1, s) - LUMA(p - 2, s);
			g = abs(g) / 2;
			if (g > best) {
				best = g;
				best_p = p;
			}
		}
		t[n] = s;
		pos[n] = best_p;
		use[n] = best >= thr;
		n++;
	}
	if (n < 4)
		return 0;
	hits = fit(t, pos, use, n, l);
	if (hits * 10 < n * 6)
		return 0;
	/* refit on the steps that lie on the line, then require most samples on it */
	for (i = 0; i < n; i++) {
		double d = pos[i] - (l->a + l->b * t[i]);
		use[i] = use[i] && d <= 2 && d >= -2;
	}
	inliers = fit(t, pos, use, n, l);
	if (inliers * 10 < n * 7)
		return 0;
	/* a card side tilted by more than about 8 degrees does not count */
	return l->b < 0.15 && l->b > -0.15;
}

/* a line of the given thickness into an ARGB buffer of w x h, offset by (ox, oy) */
static void draw_line(jint *px, int w, int h, int ox, int oy, int vertical, const line_t *l,
		int t0, int t1, int thick, jint color) {
	int s, k;
	for (s = t0; s < t1; s++) {
		int c = (int) (l->a + l->b * s + 0.5) - thick / 2;
		for (k = 0; k < thick; k++) {
			int x = vertical ? s - ox : c + k - ox;
			int y = vertical ? c + k - oy : s - oy;
			if (x >= 0 && x < w && y >= 0 && y < h)
				px[y * w + x] = color;
		}
	}
}

static void fill(jint *px, int w, int h, int x, int y, int rw, int rh, jint color) {
	int i, j;
	for (j = y; j < y + rh; j++)
		for (i = x; i < x + rw; i++)
			if (i >= 0 && i < w && j >= 0 && j < h)
				px[j * w + i] = color;
}

static void set_pixels(JNIEnv *env, jobject bitmap, jmethodID setPixels, const jint *px, int w,
		int h) {
	jintArray arr = (*env)->NewIntArray(env, w * h);
	if (arr == NULL)
		return;
	(*env)->SetIntArrayRegion(env, arr, 0, w * h, px);
	(*env)->CallVoidMethod(env, bitmap, setPixels, arr, 0, w, 0, 0, w, h);
	(*env)->DeleteLocalRef(env, arr);
}

JNIEXPORT jint JNICALL Java_com_vallato_image_1edge_1dect_CameraJNI_process_1image(JNIEnv *env,
		jobject thiz, jbyteArray image, jint width, jint height, jint textThread,
		jint textColorType, jint markLineColorType, jint markScale, jint markWidth,
		jobject viewBitmap, jobject markBitmap) {
	jclass cls = (*env)->GetObjectClass(env, markBitmap);
	jmethodID getWidth = (*env)->GetMethodID(env, cls, "getWidth", "()I");
	jmethodID getHeight = (*env)->GetMethodID(env, cls, "getHeight", "()I");
	jmethodID setPixels = (*env)->GetMethodID(env, cls, "setPixels", "([IIIIIII)V");
	int mw = (*env)->CallIntMethod(env, markBitmap, getWidth);
	int mh = (*env)->CallIntMethod(env, markBitmap, getHeight);
	int vw = (*env)->CallIntMethod(env, viewBitmap, getWidth);
	int vh = (*env)->CallIntMethod(env, viewBitmap, getHeight);
	/* the detection frame in preview coordinates */
	int fx0 = (width - mw) / 2, fy0 = (height - mh) / 2;
	int fx1 = fx0 + mw, fy1 = fy0 + mh;
	int band = (mw < mh ? mw : mh) / 8;
	int ret = 0, i;
	line_t edges[4];
	jint line_color = color_of(markLineColorType), frame_color = color_of(textColorType);
	jint *view, *mark;
	unsigned char *y_plane;

	if ((*env)->GetArrayLength(env, image) < width * height || mw <= 0 || mh <= 0)
		return 0;
	y_plane = (unsigned char *) (*env)->GetByteArrayElements(env, image, NULL);
	if (find_edge(y_plane, width, height, 0, fx0, fy0, fy1, band, textThread, &edges[0]))
		ret |= EDGE_LEFT;
	if (find_edge(y_plane, width, height, 0, fx1, fy0, fy1, band, textThread, &edges[1]))
		ret |= EDGE_RIGHT;
	if (find_edge(y_plane, width, height, 1, fy0, fx0, fx1, band, textThread, &edges[2]))
		ret |= EDGE_TOP;
	if (find_edge(y_plane, width, height, 1, fy1, fx0, fx1, band, textThread, &edges[3]))
		ret |= EDGE_BOTTOM;

	/* the view: grey frame, frame corners, edges found */
	if (vw == width && vh == height) {
		view = (jint *) malloc(sizeof(jint) * width * height);
		if (view != NULL) {
			for (i = 0; i < width * height; i++) {
				jint g = y_plane[i];
				view[i] = 0xFF000000 | (g << 16) | (g << 8) | g;
			}
			fill(view, width, height, fx0, fy0, markScale, markWidth, frame_color);
			fill(view, width, height, fx0, fy0, markWidth, markScale, frame_color);
			fill(view, width, height, fx1 - markScale, fy0, markScale, markWidth, frame_color);
			fill(view, width, height, fx1 - markWidth, fy0, markWidth, markScale, frame_color);
			fill(view, width, height, fx0, fy1 - markWidth, markScale, markWidth, frame_color);
			fill(view, width, height, fx0, fy1 - markScale, markWidth, markScale, frame_color);
			fill(view, width, height, fx1 - markScale, fy1 - markWidth, markScale, markWidth, frame_color);
			fill(view, width, height, fx1 - markWidth, fy1 - markScale, markWidth, markScale, frame_color);
			for (i = 0; i < 4; i++)
				if (ret & (1 << i))
					draw_line(view, width, height, 0, 0, i >= 2, &edges[i],
							i >= 2 ? fx0 : fy0, i >= 2 ? fx1 : fy1, markWidth, line_color);
			set_pixels(env, viewBitmap, setPixels, view, width, height);
			free(view);
		}
	}
	(*env)->ReleaseByteArrayElements(env, image, (jbyte *) y_plane, JNI_ABORT);

	/* the marks: the edges found, in the frame's coordinates */
	mark = (jint *) calloc((size_t) mw * mh, sizeof(jint));
	if (mark != NULL) {
		for (i = 0; i < 4; i++)
			if (ret & (1 << i))
				draw_line(mark, mw, mh, fx0, fy0, i >= 2, &edges[i],
						i >= 2 ? fx0 : fy0, i >= 2 ? fx1 : fy1, markWidth, line_color);
		set_pixels(env, markBitmap, setPixels, mark, mw, mh);
		free(mark);
	}
	return ret;
}
