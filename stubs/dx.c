/*
 * dx.c: a plain stand-in for the game's native display, sound and input library "DX".
 *
 * RSEUIMgr.loadUIFactory loads it with System.loadLibrary("DX") (libDX.so here).  The original is a
 * Windows renderer and device library; this file is NOT a rebuild of it.  It only gives the ~175
 * `native` methods of rse.ge.ui.dx (DXGraphicDevice, DXGraphicImage, DXImage, DXAnim, DXFont, DXSound,
 * DXAudioDevice, DXInputDevice, DXMultiFile) what the Java side expects, so the game runs on Linux:
 *   - one 32-bit framebuffer (size from DXGraphicDevice.Init) with plain drawing: fills, 3D frames,
 *     a small built-in 5x7 bitmap font, image and anim cels, clip stack, update regions, scroll,
 *     opacities and the draw modes normal / silhouette / outline / tint;
 *   - an X11 window "york" that shows the framebuffer on each present when DISPLAY is set (and
 *     DX_NO_X11 is not); its key and mouse events become the packed words DXInputDevice decodes.
 *     Closing the window queues Ctrl+Alt+X (the game's quit); a second close ends the process.
 *     Without X it runs headless: same framebuffer, empty input queues;
 *   - images from .r16 and .tga files, anims from .n16 files and .amf multi-files (below);
 *   - an audio device that only keeps the state Java asks for; nothing is heard.
 * Handles are indexes into one table (images, anims, fonts, surfaces, the device, ...), never reused;
 * 0 or destroyed handles are no-ops.  All natives run on the Java main thread; with a window, one
 * extra thread reads the X events into the input queues (so a close works even when Java never polls).
 * Environment: DX_NO_X11 (headless), DX_IDLE_MS (sleep that many ms when the mouse queue is empty;
 * default 2 with a window, 0 headless), DX_PPM (write each presented frame to that file as P6).
 *
 * File formats read here (all little-endian):
 * .amf actor multi-file (a container this stand-in defines; the data builder writes it):
 *     char magic[4] = "AMF0"; u32 count;
 *     count x { u32 index; u32 offset; u32 length }   (index = action*10+direction; offset from file start)
 *     data blocks, each an .r16 image exactly as R16ImageUtils.saveAsR16 writes it (cel grid from the
 *     header: celCount, xCels, yCels, celWidth, celHeight).  Several entries may share one block.
 *     A missing index = no anim (LoadAnim returns -1).
 * .r16 (R16ImageUtils.saveAsR16): 29-byte header {u16 width, u16 height, u8 alphaType, u8 dataFormat,
 *     u8 paletteSize, u8 pixelDepth, u8 colorDepth, s16 xOrigin, s16 yOrigin, u16 celCount, u16 xCels,
 *     u16 yCels, u16 celIndex, u16 celWidth, u16 celHeight, u32 dataSize}, then the palette (only if the
 *     image had one: paletteSize entries of colorDepth/8 bytes), the scanline table (only if it had one:
 *     height u32 offsets) and the pixels, u16 each (dataFormat 1 at depth 16 is the only pixel layout the
 *     writer emits).  The optional parts are not flagged, so the pixels are the last width*height*2 bytes.
 *     Pixels are 5-5-5; for alphaType != 0 the alpha is spread as in N16ImageUtils.A_555 (inverted bits
 *     15, 10, 5, 0 = alpha bits 3..0, 15 = opaque).  Cel i sits at column i%xCels, row i/xCels.
 * .n16 (N16ImageUtils.saveAsN16): the same 29-byte header, a 16-bit A_555 palette (paletteSize < 0:
 *     256+paletteSize+1 entries, else paletteSize+1), then the FLC chunks {u32 size, u16 type, data}:
 *     type 4 palette, 15 byte-run frame, 7 word-delta frame, 0 no-op frame; each non-palette chunk is
 *     one cel.  .tga: types 1/2/3 and RLE 9/10/11 at 8/16/24/32 bpp; xCels/yCels from the RSE developer
 *     tag 30000 when present (TGAImageUtils).
 */
#include <jni.h>
#include <X11/Xlib.h>
#include <X11/Xutil.h>
#include <X11/XKBlib.h>
#include <X11/keysym.h>
#include <X11/cursorfont.h>
#include <poll.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <unistd.h>

#define J(ret, cls, name) JNIEXPORT ret JNICALL Java_rse_ge_ui_dx_##cls##_##name
#define ARGS JNIEnv *env, jclass jc
/* small natives: a stored field, a getter, a no-op */
#define SET(cls, name, stmt) J(jint, cls, name)(ARGS, jint h, jint v) { Obj *o = get(h); if (o) stmt; return 0; }
#define DO(cls, name, stmt) J(jint, cls, name)(ARGS, jint h) { Obj *o = get(h); if (o) stmt; return 0; }
#define GET(type, cls, name, expr, dflt) J(type, cls, name)(ARGS, jint h) { Obj *o = get(h); return o ? (expr) : (dflt); }
#define CLAMP(v) ((v) < 0 ? 0 : (v) > 100 ? 100 : (v))

enum { K_IMAGE = 1, K_ANIM, K_FONT, K_GRAPHIC, K_DEVICE, K_INPUT, K_AUDIO, K_SOUND, K_MULTI };
enum { CH_EFFECT, CH_MUSIC, CH_BACKGROUND, CH_VOICECUE, CH_VOICEOVER, CH_COUNT };
#define MAXCLIP 64
#define MAXIDS 128

typedef struct { int x, y, w, h; } Rect;
typedef struct { int id, vol, playing; } Voice;
typedef struct { Voice v[MAXIDS]; int n, vol; } Chan;

typedef struct {
	int kind;
	/* image header, shared by everything image-like (images, anims, fonts, surfaces, the device) */
	uint32_t *px;				/* ARGB sheet w*h; for surfaces the drawing target */
	int w, h, celW, celH, xCels, yCels, celCount, cel;
	int opacity, drawMode, tint, tintPct, loadState, failed, imageId, xscale, yscale;
	char *path;					/* file of an image / sound / multi-file, name of a font */
	int mf, mfIndex;			/* multi-file link */
	int surf, pen, font, gOpacity, depth;	/* surfaces */
	Rect clip[MAXCLIP], scroll;
	int size, style, kerning, toPen;		/* fonts */
	unsigned char *dir;			/* multi-files: the raw directory */
	int ndir;
	Chan *ch;					/* audio device and sounds */
	int master, soundId, playing;
} Obj;

static Obj **gTab;
static int gN = 1, gCap;
static Obj *gDev;							/* the graphic device (the screen) */
static Rect gDirty, gCarry;					/* update regions, see GetClip */
static int gInFrame, gIdleMs;

/* ---------------------------------------------------------------- handles */

static jint newobj(int kind)
{
	Obj *o = calloc(1, sizeof *o), **t;
	if (!o) return 0;
	if (gN >= gCap) {
		if (!(t = realloc(gTab, (gCap ? gCap * 2 : 256) * sizeof *t))) { free(o); return 0; }
		gTab = t;
		gCap = gCap ? gCap * 2 : 256;
	}
	o->kind = kind;
	o->opacity = o->gOpacity = o->xscale = o->yscale = 100;
	o->loadState = 1;
	o->xCels = o->yCels = 1;
	o->pen = 0xFFFFFF;
	o->surf = kind == K_DEVICE || kind == K_GRAPHIC;
	gTab[gN] = o;
	return gN++;
}

static Obj *get(jint h) { return h > 0 && h < gN ? gTab[h] : NULL; }

static void x_close(void);

static void freeobj(jint h)
{
	Obj *o = get(h);
	if (!o) return;
	if (o == gDev) { x_close(); gDev = NULL; }
	free(o->px); free(o->path); free(o->dir); free(o->ch); free(o);
	gTab[h] = NULL;
}

/* ---------------------------------------------------------------- rects and pixels */

static Rect mkrect(int x, int y, int w, int h) { Rect r = { x, y, w, h }; return r; }
static int empty(Rect r) { return r.w <= 0 || r.h <= 0; }

static Rect isect(Rect a, Rect b)
{
	int x0 = a.x > b.x ? a.x : b.x, y0 = a.y > b.y ? a.y : b.y;
	int x1 = a.x + a.w < b.x + b.w ? a.x + a.w : b.x + b.w, y1 = a.y + a.h < b.y + b.h ? a.y + a.h : b.y + b.h;
	return mkrect(x0, y0, x1 - x0, y1 - y0);
}

static Rect unite(Rect a, Rect b)
{
	if (empty(a) || empty(b)) return empty(a) ? b : a;
	int x0 = a.x < b.x ? a.x : b.x, y0 = a.y < b.y ? a.y : b.y;
	int x1 = a.x + a.w > b.x + b.w ? a.x + a.w : b.x + b.w, y1 = a.y + a.h > b.y + b.h ? a.y + a.h : b.y + b.h;
	return mkrect(x0, y0, x1 - x0, y1 - y0);
}

static Rect top(Obj *t) { return t->depth ? t->clip[(t->depth > MAXCLIP ? MAXCLIP : t->depth) - 1] : mkrect(0, 0, t->w, t->h); }

/* the effective clip of a draw into t: stack top and surface, for the screen also the dirty bbox */
static Rect eclip(Obj *t)
{
	Rect r = isect(top(t), mkrect(0, 0, t->w, t->h));
	return t == gDev ? isect(r, gDirty) : r;
}

static Obj *target(jint h) { Obj *t = get(h); return t && t->surf && t->px ? t : NULL; }

/* alpha 0..255 of drawing into t: its image opacity times its graphic opacity */
static int talpha(Obj *t) { return t->opacity * t->gOpacity * 255 / 10000; }

static void put(Obj *t, int x, int y, uint32_t rgb, int a)
{
	uint32_t *d = &t->px[y * t->w + x], o = *d, r = 0;
	if (a >= 255) { *d = 0xFF000000u | rgb; return; }
	if (a <= 0) return;
	for (int s = 0; s < 24; s += 8) {
		int dc = o >> s & 255, sc = rgb >> s & 255;
		r |= (uint32_t)(dc + (sc - dc) * a / 255) << s;
	}
	*d = r | (uint32_t)((o >> 24) + (255 - (o >> 24)) * a / 255) << 24;
}

static void plot(Obj *t, Rect c, int x, int y, uint32_t rgb, int a)
{
	if (x >= c.x && y >= c.y && x < c.x + c.w && y < c.y + c.h) put(t, x, y, rgb, a);
}

static void fill(Obj *t, Rect r, uint32_t rgb, int a)
{
	r = isect(r, eclip(t));
	for (int y = r.y; y < r.y + r.h; y++)
		for (int x = r.x; x < r.x + r.w; x++) put(t, x, y, rgb, a);
}

/* each channel * num / den + add, capped at 255 */
static uint32_t shade(uint32_t c, int num, int den, int add)
{
	uint32_t r = 0;
	for (int s = 0; s < 24; s += 8) {
		int v = (int)(c >> s & 255) * num / den + add;
		r |= (uint32_t)(v > 255 ? 255 : v) << s;
	}
	return r;
}

/* 1 px frame: raised = top/left lighter and bottom/right darker than the pen, lowered the reverse */
static void frame3d(Obj *t, int x, int y, int w, int h, int raised)
{
	uint32_t lite = shade(t->pen, 1, 2, 128), dark = shade(t->pen, 7, 10, 0), tl = raised ? lite : dark, br = raised ? dark : lite;
	int a = talpha(t);
	fill(t, mkrect(x, y, w, 1), tl, a);
	fill(t, mkrect(x, y + 1, 1, h - 1), tl, a);
	fill(t, mkrect(x + 1, y + h - 1, w - 1, 1), br, a);
	fill(t, mkrect(x + w - 1, y + 1, 1, h - 2), br, a);
}

static void line(Obj *t, Rect c, int x0, int y0, int x1, int y1, int a)
{
	int dx = abs(x1 - x0), dy = -abs(y1 - y0), sx = x0 < x1 ? 1 : -1, sy = y0 < y1 ? 1 : -1, e = dx + dy;
	for (;;) {
		plot(t, c, x0, y0, t->pen, a);
		if (x0 == x1 && y0 == y1) break;
		int e2 = 2 * e;
		if (e2 >= dy) { e += dy; x0 += sx; }
		if (e2 <= dx) { e += dx; y0 += sy; }
	}
}

/* outline (open or closed) or even-odd fill of up to 64 points */
static void poly(Obj *t, const jint *xs, const jint *ys, int n, int filled, int closed)
{
	Rect c = eclip(t);
	int a = talpha(t);
	n = n > 64 ? 64 : n;
	if (n <= 0) return;
	if (!filled) {
		for (int i = 0; i + 1 < n; i++) line(t, c, xs[i], ys[i], xs[i + 1], ys[i + 1], a);
		if (closed || n == 1) line(t, c, xs[n - 1], ys[n - 1], xs[0], ys[0], a);
		return;
	}
	for (int y = c.y; y < c.y + c.h; y++) {
		int cut[64], m = 0;
		for (int i = 0, j = 1 % n; i < n; i++, j = (i + 1) % n)
			if ((ys[i] <= y && y < ys[j]) || (ys[j] <= y && y < ys[i]))
				cut[m++] = xs[i] + (y - ys[i]) * (xs[j] - xs[i]) / (ys[j] - ys[i]);
		for (int i = 1; i < m; i++)
			for (int k = i, s; k > 0 && cut[k - 1] > cut[k]; k--) { s = cut[k]; cut[k] = cut[k - 1]; cut[k - 1] = s; }
		for (int i = 0; i + 1 < m; i += 2)
			for (int x = cut[i] < c.x ? c.x : cut[i]; x < cut[i + 1] && x < c.x + c.w; x++) put(t, x, y, t->pen, a);
	}
}

/* ---------------------------------------------------------------- built-in font: 5x7 (+descender row), 6x10 cell */

static const unsigned char FONT[95][5] = {	/* ASCII 32..126, one byte per column, bit 0 = top row */
	{ 0x00, 0x00, 0x00, 0x00, 0x00 }, { 0x00, 0x00, 0x5F, 0x00, 0x00 }, { 0x00, 0x07, 0x00, 0x07, 0x00 },
	{ 0x14, 0x7F, 0x14, 0x7F, 0x14 }, { 0x24, 0x2A, 0x7F, 0x2A, 0x12 }, { 0x23, 0x13, 0x08, 0x64, 0x62 },
	{ 0x36, 0x49, 0x55, 0x22, 0x50 }, { 0x00, 0x05, 0x03, 0x00, 0x00 }, { 0x00, 0x1C, 0x22, 0x41, 0x00 },
	{ 0x00, 0x41, 0x22, 0x1C, 0x00 }, { 0x14, 0x08, 0x3E, 0x08, 0x14 }, { 0x08, 0x08, 0x3E, 0x08, 0x08 },
	{ 0x00, 0x50, 0x30, 0x00, 0x00 }, { 0x08, 0x08, 0x08, 0x08, 0x08 }, { 0x00, 0x60, 0x60, 0x00, 0x00 },
	{ 0x20, 0x10, 0x08, 0x04, 0x02 }, { 0x3E, 0x51, 0x49, 0x45, 0x3E }, { 0x00, 0x42, 0x7F, 0x40, 0x00 },
	{ 0x42, 0x61, 0x51, 0x49, 0x46 }, { 0x21, 0x41, 0x45, 0x4B, 0x31 }, { 0x18, 0x14, 0x12, 0x7F, 0x10 },
	{ 0x27, 0x45, 0x45, 0x45, 0x39 }, { 0x3C, 0x4A, 0x49, 0x49, 0x30 }, { 0x01, 0x71, 0x09, 0x05, 0x03 },
	{ 0x36, 0x49, 0x49, 0x49, 0x36 }, { 0x06, 0x49, 0x49, 0x29, 0x1E }, { 0x00, 0x36, 0x36, 0x00, 0x00 },
	{ 0x00, 0x56, 0x36, 0x00, 0x00 }, { 0x08, 0x14, 0x22, 0x41, 0x00 }, { 0x14, 0x14, 0x14, 0x14, 0x14 },
	{ 0x00, 0x41, 0x22, 0x14, 0x08 }, { 0x02, 0x01, 0x51, 0x09, 0x06 }, { 0x32, 0x49, 0x79, 0x41, 0x3E },
	{ 0x7E, 0x11, 0x11, 0x11, 0x7E }, { 0x7F, 0x49, 0x49, 0x49, 0x36 }, { 0x3E, 0x41, 0x41, 0x41, 0x22 },
	{ 0x7F, 0x41, 0x41, 0x22, 0x1C }, { 0x7F, 0x49, 0x49, 0x49, 0x41 }, { 0x7F, 0x09, 0x09, 0x09, 0x01 },
	{ 0x3E, 0x41, 0x49, 0x49, 0x7A }, { 0x7F, 0x08, 0x08, 0x08, 0x7F }, { 0x00, 0x41, 0x7F, 0x41, 0x00 },
	{ 0x20, 0x40, 0x41, 0x3F, 0x01 }, { 0x7F, 0x08, 0x14, 0x22, 0x41 }, { 0x7F, 0x40, 0x40, 0x40, 0x40 },
	{ 0x7F, 0x02, 0x0C, 0x02, 0x7F }, { 0x7F, 0x04, 0x08, 0x10, 0x7F }, { 0x3E, 0x41, 0x41, 0x41, 0x3E },
	{ 0x7F, 0x09, 0x09, 0x09, 0x06 }, { 0x3E, 0x41, 0x51, 0x21, 0x5E }, { 0x7F, 0x09, 0x19, 0x29, 0x46 },
	{ 0x46, 0x49, 0x49, 0x49, 0x31 }, { 0x01, 0x01, 0x7F, 0x01, 0x01 }, { 0x3F, 0x40, 0x40, 0x40, 0x3F },
	{ 0x1F, 0x20, 0x40, 0x20, 0x1F }, { 0x3F, 0x40, 0x38, 0x40, 0x3F }, { 0x63, 0x14, 0x08, 0x14, 0x63 },
	{ 0x07, 0x08, 0x70, 0x08, 0x07 }, { 0x61, 0x51, 0x49, 0x45, 0x43 }, { 0x00, 0x7F, 0x41, 0x41, 0x00 },
	{ 0x02, 0x04, 0x08, 0x10, 0x20 }, { 0x00, 0x41, 0x41, 0x7F, 0x00 }, { 0x04, 0x02, 0x01, 0x02, 0x04 },
	{ 0x80, 0x80, 0x80, 0x80, 0x80 }, { 0x00, 0x01, 0x02, 0x04, 0x00 }, { 0x20, 0x54, 0x54, 0x54, 0x78 },
	{ 0x7F, 0x48, 0x44, 0x44, 0x38 }, { 0x38, 0x44, 0x44, 0x44, 0x20 }, { 0x38, 0x44, 0x44, 0x48, 0x7F },
	{ 0x38, 0x54, 0x54, 0x54, 0x18 }, { 0x08, 0x7E, 0x09, 0x01, 0x02 }, { 0x18, 0xA4, 0xA4, 0xA4, 0x7C },
	{ 0x7F, 0x08, 0x04, 0x04, 0x78 }, { 0x00, 0x44, 0x7D, 0x40, 0x00 }, { 0x40, 0x80, 0x84, 0x7D, 0x00 },
	{ 0x7F, 0x10, 0x28, 0x44, 0x00 }, { 0x00, 0x41, 0x7F, 0x40, 0x00 }, { 0x7C, 0x04, 0x18, 0x04, 0x78 },
	{ 0x7C, 0x08, 0x04, 0x04, 0x78 }, { 0x38, 0x44, 0x44, 0x44, 0x38 }, { 0xFC, 0x24, 0x24, 0x24, 0x18 },
	{ 0x18, 0x24, 0x24, 0x18, 0xFC }, { 0x7C, 0x08, 0x04, 0x04, 0x08 }, { 0x48, 0x54, 0x54, 0x54, 0x20 },
	{ 0x04, 0x3F, 0x44, 0x40, 0x20 }, { 0x3C, 0x40, 0x40, 0x20, 0x7C }, { 0x1C, 0x20, 0x40, 0x20, 0x1C },
	{ 0x3C, 0x40, 0x30, 0x40, 0x3C }, { 0x44, 0x28, 0x10, 0x28, 0x44 }, { 0x1C, 0xA0, 0xA0, 0xA0, 0x7C },
	{ 0x44, 0x64, 0x54, 0x4C, 0x44 }, { 0x00, 0x08, 0x36, 0x41, 0x00 }, { 0x00, 0x00, 0x7F, 0x00, 0x00 },
	{ 0x00, 0x41, 0x36, 0x08, 0x00 }, { 0x08, 0x04, 0x08, 0x10, 0x08 },
};
#define ASCENT 8					/* cell: 1 blank row and 7 glyph rows above the baseline, */
#define DESCENT 2					/* the descender row on the baseline and 1 blank row */
#define ADVANCE 6

/* 2x for fonts of size 20 and up; a 0 or unknown font handle is the 1x font */
static int fscale(jint font) { Obj *f = get(font); return f && f->kind == K_FONT && f->size >= 20 ? 2 : 1; }

/* glyph pixel (gx,gy) of c in scaled cell coords, gy 0 = top glyph row */
static int glyph(int c, int gx, int gy, int s)
{
	return gx >= 0 && gy >= 0 && gx < 5 * s && gy < 8 * s && FONT[c - 32][gx / s] >> (gy / s) & 1;
}

/* y is the baseline; font draw mode 2 draws only the 1 px ring around the glyphs (outline/halo) */
static void text(Obj *t, const jchar *str, int n, int x, int y)
{
	Obj *f = get(t->font);
	int s = fscale(t->font), ring = f && f->drawMode == 2, a = talpha(t), oy = y - (ASCENT - 1) * s;
	Rect c = eclip(t);
	for (int i = 0; i < n; i++, x += ADVANCE * s) {
		int ch = str[i] >= 32 && str[i] <= 126 ? str[i] : '?';
		if (x + ADVANCE * s < c.x || x - 1 > c.x + c.w) continue;
		for (int gy = -1; gy <= 8 * s; gy++)
			for (int gx = -1; gx <= 5 * s; gx++) {
				int on = glyph(ch, gx, gy, s), nb = 0;
				for (int k = 0; ring && k < 9; k++) nb |= glyph(ch, gx + k % 3 - 1, gy + k / 3 - 1, s);
				if (ring ? !on && nb : on) plot(t, c, x + gx, oy + gy, t->pen, a);
			}
	}
}

/* ---------------------------------------------------------------- files */

/* paths arrive Windows style: read as given, else with '\\' -> '/'; write the converted name first */
static FILE *xopen(const char *path, const char *mode)
{
	char *p = strdup(path), *q;
	FILE *f = NULL;
	if (!p) return NULL;
	for (q = p; *q; q++) if (*q == '\\') *q = '/';
	if (*mode == 'w' && strcmp(p, path)) f = fopen(p, mode);
	if (!f) f = fopen(path, mode);
	if (!f && *mode == 'r') f = fopen(p, mode);
	free(p);
	return f;
}

/* len bytes at off (len < 0: the whole file) */
static unsigned char *readpart(const char *path, long off, long len, long *n)
{
	FILE *f = xopen(path, "rb");
	unsigned char *b = NULL;
	if (!f) return NULL;
	if (len < 0 && !fseek(f, 0, SEEK_END)) len = ftell(f);
	if (len >= 0 && !fseek(f, off, SEEK_SET) && (b = malloc(len + 1)) && (long)fread(b, 1, len, f) != len) { free(b); b = NULL; }
	fclose(f);
	*n = len;
	return b;
}

static unsigned u16(const unsigned char *p) { return p[0] | p[1] << 8; }
static uint32_t u32(const unsigned char *p) { return u16(p) | (uint32_t)u16(p + 2) << 16; }

static char *jstr(JNIEnv *env, jstring s)
{
	const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
	char *r = c ? strdup(c) : NULL;
	if (c) (*env)->ReleaseStringUTFChars(env, s, c);
	return r;
}

static int endswith(const char *s, const char *x)
{
	size_t a = strlen(s), b = strlen(x);
	return a >= b && !strcasecmp(s + a - b, x);
}

/* ---------------------------------------------------------------- image decoding */

/* 5-5-5 pixel; with alpha, bits 15,10,5,0 hold the inverted alpha bits 3..0 (N16ImageUtils.A_555) */
static uint32_t c555(unsigned v, int alpha)
{
	unsigned a = 255, m = ~v, r, g, b;
	if (alpha) {
		a = ((m >> 15 & 1) << 3 | (m >> 10 & 1) << 2 | (m >> 5 & 1) << 1 | (m & 1)) * 17;
		v &= 0x7BDE;
	}
	r = v >> 10 & 31, g = v >> 5 & 31, b = v & 31;
	return a << 24 | (r << 3 | r >> 2) << 16 | (g << 3 | g >> 2) << 8 | (b << 3 | b >> 2);
}

/* allocate a transparent w*h sheet with its cel grid; zero grid fields get defaults */
static int setsheet(Obj *o, int w, int h, int xc, int yc, int cw, int ch, int cc)
{
	xc = xc > 0 ? xc : 1;
	yc = yc > 0 ? yc : 1;
	cw = cw > 0 ? cw : w / xc;
	ch = ch > 0 ? ch : h / yc;
	if (w <= 0 || h <= 0 || cw <= 0 || ch <= 0 || (long)w * h > 1L << 26) return 0;	/* 64 M pixels at most */
	free(o->px);
	if (!(o->px = calloc((size_t)w * h, 4))) return 0;
	o->w = w, o->h = h, o->xCels = xc, o->yCels = yc, o->celW = cw, o->celH = ch;
	o->celCount = cc > 0 ? cc : xc * yc;
	if (o->cel >= o->celCount) o->cel = o->celCount - 1;
	return 1;
}

static int dec_r16(Obj *o, const unsigned char *b, long n)
{
	long need = n < 29 ? 0 : (long)u16(b) * u16(b + 2) * 2;
	if (n < 29 || b[5] != 1 || b[7] != 16 || n - 29 < need ||
		!setsheet(o, u16(b), u16(b + 2), u16(b + 15), u16(b + 17), u16(b + 21), u16(b + 23), u16(b + 13)))
		return 0;
	for (long i = 0; i < need / 2; i++) o->px[i] = c555(u16(b + n - need + 2 * i), b[4]);
	return 1;
}

static uint32_t tgapix(const unsigned char *p, int pb, int cmapped, const unsigned char *cm, int cml, int cb, int abits, int inv)
{
	unsigned a;
	switch (pb) {
	case 1:
		if (!cmapped) return 0xFF000000u | p[0] * 0x010101u;
		return p[0] < cml && cb > 1 ? tgapix(cm + p[0] * cb, cb, 0, NULL, 0, 0, abits, inv) : 0;
	case 2:
		a = !abits || (p[1] & 0x80) ? 255 : 0;
		return (c555(u16(p), 0) & 0xFFFFFF) | (inv ? 255 - a : a) << 24;
	case 3:
		return 0xFF000000u | p[2] << 16 | p[1] << 8 | p[0];
	default:
		a = abits ? p[3] : 255;
		return (inv ? 255 - a : a) << 24 | p[2] << 16 | p[1] << 8 | p[0];
	}
}

static int dec_tga(Obj *o, const unsigned char *b, long n)
{
	if (n < 18) return 0;
	int cmt = b[1], type = b[2], cml = u16(b + 5), cb = (b[7] + 1) / 8, w = u16(b + 12), h = u16(b + 14);
	int pb = (b[16] + 1) / 8, desc = b[17], bt = type & 7, xc = 1, yc = 1, inv = 0;
	const unsigned char *cm = b + 18 + b[0];
	long pos = 18 + b[0] + (cmt ? (long)cml * cb : 0), np = (long)w * h, i = 0;
	if (bt < 1 || bt > 3 || (type & ~8) != bt || pb < 1 || pb > 4 || (bt == 1 && !cmt)) return 0;
	/* RSE developer tag 30000: {u8 desc, u32, u32, u8, u8 invertedAlpha, u16, u16, [u32 scanline[h]], u16, u16, u16 xCels, u16 yCels, ...} */
	if (n >= 44 && !memcmp(b + n - 18, "TRUEVISION-XFILE.", 17)) {
		long d = u32(b + n - 22), e, r, q;
		for (int t = 0; d > 0 && d + 2 <= n && t < (int)u16(b + d) && (e = d + 2 + 10L * t) + 6 <= n; t++) {
			if (u16(b + e) != 30000) continue;
			if ((r = u32(b + e + 2)) > 0 && r + 15 <= n) {
				q = r + 15 + (b[r] & 0x40 ? 4L * h : 0) + 4;
				inv = b[r + 10];
				if (q + 4 <= n) xc = u16(b + q), yc = u16(b + q + 2);
			}
			break;
		}
	}
	if (!setsheet(o, w, h, xc, yc, 0, 0, 0)) return 0;
	while (i < np) {
		int cnt = 1, rep = 0;
		if (type & 8) {
			if (pos >= n) break;
			cnt = (b[pos] & 0x7F) + 1;
			rep = b[pos++] & 0x80;
		}
		for (int k = 0; k < cnt && i < np; k++) {
			if (pos + pb > n) return 0;
			o->px[i++] = tgapix(b + pos, pb, bt == 1, cm, cml, cb, desc & 15, inv);
			if (!rep || k == cnt - 1) pos += pb;
		}
	}
	for (int y = 0; !(desc & 0x20) && y < h / 2; y++)		/* bottom-up rows */
		for (int x = 0; x < w; x++) {
			uint32_t s = o->px[y * w + x];
			o->px[y * w + x] = o->px[(h - 1 - y) * w + x];
			o->px[(h - 1 - y) * w + x] = s;
		}
	return 1;
}

/* N16ImageUtils.getAlpha / getColor / A_555, for palette chunks met after the first */
static uint32_t flcrgb(int r, int g, int b)
{
	int a = 15, l = r + g + b, d;
	if (r && b && g <= r && g <= b && l >= 50) {
		d = (r - l / 2) * (r - l / 2) + g * g + (b - l / 2) * (b - l / 2);
		if (d * 1000 / (l * l) * g / (l / 2) < 20) {
			a = 16 - 16 * (l / 2) / 255;
			a = a < 2 ? 0 : a;
		}
	}
	unsigned v = a < 15 ? 0 : (unsigned)((r >> 3) << 10 | (g >> 3) << 5 | b >> 3), m = ~a & 15;
	return c555((v & 0x7BDE) | (m & 8) << 12 | (m & 4) << 8 | (m & 2) << 4 | (m & 1), 1);
}

static void flc_brun(const unsigned char *d, const unsigned char *e, unsigned char *ix, int w, int h)
{
	for (int y = 0; y < h && d < e; y++) {
		unsigned char *row = ix + y * w;
		int x = 0, c;
		for (d++; x < w && d < e;) {	/* skip the obsolete packet count */
			if ((c = (signed char)*d++) > 0) {
				if (d >= e) return;
				while (c-- && x < w) row[x++] = *d;
				d++;
			} else
				for (c = -c; c-- && x < w && d < e;) row[x++] = *d++;
		}
	}
}

static void flc_ss2(const unsigned char *d, const unsigned char *e, unsigned char *ix, int w, int h)
{
	int lines = e - d >= 2 ? u16(d) : 0, y = 0, op, x, c;
	for (d += 2; lines > 0 && y >= 0 && y < h && d + 2 <= e;) {
		op = (short)u16(d);
		d += 2;
		if ((op & 0xC000) == 0xC000) { y -= op; continue; }	/* skip -op lines */
		if ((op & 0xC000) == 0x8000) { ix[y * w + w - 1] = op & 0xFF; continue; }
		for (x = 0; op-- > 0 && d + 2 <= e;) {
			x += d[0];
			c = (signed char)d[1];
			d += 2;
			for (int k = c > 0 ? c : -c; k-- > 0 && d + 2 <= e; x += 2) {	/* c words, or one word -c times */
				for (int j = 0; j < 2; j++) if (x + j < w) ix[y * w + x + j] = d[j];
				if (c > 0) d += 2;
			}
			if (c < 0) d += 2;
		}
		y++, lines--;
	}
}

static int dec_n16(Obj *o, const unsigned char *b, long n)
{
	if (n < 29) return 0;
	int w = u16(b), h = u16(b + 2), cc = u16(b + 13), ps = (signed char)b[6], f = 0, np = ps < 0 ? 257 + ps : ps + 1;
	long pos = 29 + 2L * np, fs = (long)w * h;
	uint32_t pal[256];
	unsigned char *ix;
	if (pos > n || (long)h * (cc ? cc : 1) > 1L << 26 || !setsheet(o, w, h * (cc ? cc : 1), 1, cc, w, h, cc) || !(ix = calloc(fs, 1)))
		return 0;
	cc = o->celCount;
	for (int i = 0; i < 256; i++) pal[i] = i < np ? c555(u16(b + 29 + 2 * i), 1) : 0;
	while (f < cc && pos + 6 <= n) {
		long sz = u32(b + pos);
		int ty = u16(b + pos + 4);
		const unsigned char *d = b + pos + 6, *e = b + pos + sz;
		if (sz < 6 || pos + sz > n) break;
		pos += sz;
		if (ty == 4) {				/* palette: packets {skip, count (0 = 256), rgb * count} */
			for (int k = 0, pk = d + 2 <= e ? u16(d) : 0, c; pk-- > 0 && (d += 2) + 2 <= e;) {
				k += d[0];
				c = d[1] ? d[1] : 256;
				for (d += 2; c-- > 0 && d + 3 <= e; d += 3, k++) if (k < 256) pal[k] = flcrgb(d[0], d[1], d[2]);
				d -= 2;
			}
			continue;
		}
		if (ty == 15) flc_brun(d, e, ix, w, h);
		else if (ty == 7) flc_ss2(d, e, ix, w, h);
		for (long i = 0; i < fs; i++) o->px[f * fs + i] = pal[ix[i]];
		f++;
	}
	for (; f > 0 && f < cc; f++) memcpy(o->px + f * fs, o->px + (f - 1) * fs, fs * 4);
	free(ix);
	return 1;
}

/* read the .amf directory once */
static int mfload(Obj *m)
{
	long n;
	unsigned char *h;
	if (!m || m->kind != K_MULTI) return -1;
	if (m->dir) return 0;
	if (!m->path || !(h = readpart(m->path, 0, 8, &n))) return -1;
	uint32_t cnt = u32(h + 4);
	int ok = !memcmp(h, "AMF0", 4) && cnt < 100000;
	free(h);
	if (!ok || !(m->dir = readpart(m->path, 8, 12L * cnt, &n))) return -1;
	m->ndir = cnt;
	return 0;
}

/* decode the source (multi-file entry or file) once; 0 = loaded.  Fonts and surfaces are always loaded. */
static int load(Obj *o)
{
	long n = 0;
	unsigned char *b = NULL;
	int ok = 0;
	Obj *m;
	if (!o) return -1;
	if (o->kind == K_FONT) o->loadState = 3;
	if (o->kind == K_FONT || o->surf || (o->loadState == 3 && o->px)) return 0;
	if (o->failed) return -1;
	if (o->mf) {
		if (!mfload(m = get(o->mf)))
			for (int i = 0; i < m->ndir; i++)
				if ((int)u32(m->dir + 12 * i) == o->mfIndex) {
					b = readpart(m->path, u32(m->dir + 12 * i + 4), u32(m->dir + 12 * i + 8), &n);
					ok = b && dec_r16(o, b, n);
					break;
				}
	} else if (o->path && (b = readpart(o->path, 0, -1, &n)))
		ok = endswith(o->path, ".tga") ? dec_tga(o, b, n) : endswith(o->path, ".n16") ? dec_n16(o, b, n) : dec_r16(o, b, n);
	free(b);
	if (!ok) { o->failed = 1; return -1; }
	o->loadState = 3;
	return 0;
}

static void unload(Obj *o)
{
	if (!o || o->surf) return;
	free(o->px);
	o->px = NULL;
	o->failed = 0;
	if (o->loadState == 3) o->loadState = 4;
}

static int celof(Obj *s, int cel) { return cel >= 0 && cel < s->celCount ? cel : s->cel; }

/* source pixel at cel-local (x,y), 0 outside the cel or the sheet */
static uint32_t spix(Obj *s, int cel, int x, int y)
{
	if (x < 0 || y < 0 || x >= s->celW || y >= s->celH) return 0;
	x += cel % s->xCels * s->celW;
	y += cel / s->xCels * s->celH;
	return x < s->w && y < s->h ? s->px[y * s->w + x] : 0;
}

/* draw cel-local rect (sx,sy,sw,sh) of s's cel scaled to (dx,dy,dw,dh) in t, in s's draw mode */
static void blit(Obj *t, Obj *s, int cel, int sx, int sy, int sw, int sh, int dx, int dy, int dw, int dh)
{
	if (!t || !s || load(s) || !s->px || sw <= 0 || sh <= 0 || dw <= 0 || dh <= 0) return;
	Rect c = isect(eclip(t), mkrect(dx, dy, dw, dh));
	int a0 = s->opacity * t->opacity * t->gOpacity, mode = s->drawMode;
	cel = celof(s, cel);
	for (int y = c.y; y < c.y + c.h; y++)
		for (int x = c.x; x < c.x + c.w; x++) {
			int px = sx + (x - dx) * sw / dw, py = sy + (y - dy) * sh / dh;
			uint32_t p = spix(s, cel, px, py), rgb = p & 0xFFFFFF;
			if (!(p >> 24)) continue;
			if (mode == 1)			/* silhouette: the target's pen colour */
				rgb = t->pen;
			else if (mode == 2) {	/* outline: only opaque pixels next to transparency, in the pen colour */
				if ((spix(s, cel, px - 1, py) >> 24) && (spix(s, cel, px + 1, py) >> 24) &&
					(spix(s, cel, px, py - 1) >> 24) && (spix(s, cel, px, py + 1) >> 24))
					continue;
				rgb = t->pen;
			} else if (mode == 3)	/* tint: toward the tint colour by tintPct */
				rgb = shade(rgb, 100 - s->tintPct, 100, 0) + shade(s->tint, s->tintPct, 100, 0);
			put(t, x, y, rgb, (int)((long)(p >> 24) * a0 / 1000000));
		}
}

static void draw(Obj *t, Obj *s, int cel, int x, int y)
{
	if (s && !load(s)) blit(t, s, cel, 0, 0, s->celW, s->celH, x, y, s->celW, s->celH);
}

/* ---------------------------------------------------------------- X11 window and input queues */

static Display *gDpy;
static Window gWin;
static GC gGC;
static XImage *gImg;
static Atom gDel;
static pthread_t gThr;
static volatile int gRun;
static pthread_mutex_t gQm = PTHREAD_MUTEX_INITIALIZER;
typedef struct { uint64_t w[256]; unsigned head, tail; } Queue;
static Queue gKeys, gMice;
static int gHeld, gCloses;
static unsigned char gPressMods[256];		/* modifiers at each key's press */

static void qpush(Queue *q, uint64_t w)
{
	pthread_mutex_lock(&gQm);
	q->w[q->tail++ % 256] = w;
	if (q->tail - q->head > 256) q->head = q->tail - 256;	/* drop the oldest */
	pthread_mutex_unlock(&gQm);
}

static uint64_t qpop(Queue *q)
{
	uint64_t w = 0;
	pthread_mutex_lock(&gQm);
	if (q->head != q->tail) w = q->w[q->head++ % 256];
	pthread_mutex_unlock(&gQm);
	return w;
}

/* key word: mods in bits 0-6, UTF-16 char in 8-23, Windows VK in 24-39, id in 40-47 (dx.md 3.5) */
static uint64_t keyword(int id, int vk, int ch, int mods)
{
	return (uint64_t)id << 40 | (uint64_t)(vk & 0xFFFF) << 24 | (uint64_t)(ch & 0xFFFF) << 8 | mods;
}

static int kmods(unsigned state) { return (state & ShiftMask ? 1 : 0) | (state & ControlMask ? 2 : 0) | (state & Mod1Mask ? 8 : 0); }

/* X keysym -> Windows virtual key */
static int vk(KeySym k)
{
	static const struct { KeySym k; int vk; } map[] = {
		{ XK_BackSpace, 0x08 }, { XK_Tab, 0x09 }, { XK_Return, 0x0D }, { XK_KP_Enter, 0x0D }, { XK_Pause, 0x13 },
		{ XK_Caps_Lock, 0x14 }, { XK_Escape, 0x1B }, { XK_space, 0x20 }, { XK_Prior, 0x21 }, { XK_Next, 0x22 },
		{ XK_End, 0x23 }, { XK_Home, 0x24 }, { XK_Left, 0x25 }, { XK_Up, 0x26 }, { XK_Right, 0x27 }, { XK_Down, 0x28 },
		{ XK_Insert, 0x2D }, { XK_Delete, 0x2E }, { XK_KP_Multiply, 0x6A }, { XK_KP_Add, 0x6B },
		{ XK_KP_Subtract, 0x6D }, { XK_KP_Decimal, 0x6E }, { XK_KP_Divide, 0x6F }, { XK_Shift_L, 0x10 },
		{ XK_Shift_R, 0x10 }, { XK_Control_L, 0x11 }, { XK_Control_R, 0x11 }, { XK_Alt_L, 0x12 }, { XK_Alt_R, 0x12 },
		{ XK_Meta_L, 0x12 }, { XK_Meta_R, 0x12 }, { XK_semicolon, 0xBA }, { XK_equal, 0xBB }, { XK_comma, 0xBC },
		{ XK_minus, 0xBD }, { XK_period, 0xBE }, { XK_slash, 0xBF }, { XK_grave, 0xC0 }, { XK_bracketleft, 0xDB },
		{ XK_backslash, 0xDC }, { XK_bracketright, 0xDD }, { XK_apostrophe, 0xDE }, { XK_Num_Lock, 0x90 }, { XK_Scroll_Lock, 0x91 },
	};
	if (k >= XK_a && k <= XK_z) return (int)(k - XK_a) + 0x41;
	if ((k >= XK_A && k <= XK_Z) || (k >= XK_0 && k <= XK_9)) return (int)k;
	if (k >= XK_F1 && k <= XK_F12) return (int)(k - XK_F1) + 0x70;
	if (k >= XK_KP_0 && k <= XK_KP_9) return (int)(k - XK_KP_0) + 0x60;
	for (size_t i = 0; i < sizeof map / sizeof *map; i++) if (map[i].k == k) return map[i].vk;
	return 0;
}

static void xput(Rect r);

static void x_event(XEvent *e)
{
	if (e->type == KeyPress || e->type == KeyRelease) {
		char buf[8];
		KeySym ks = 0, base = XLookupKeysym(&e->xkey, 0);	/* the VK comes from the unshifted keysym */
		int n = XLookupString(&e->xkey, buf, sizeof buf, &ks, NULL);
		int code = vk(ks >= XK_KP_Space && ks <= XK_KP_9 ? ks : base), ch = n == 1 && code != 0x2E ? (unsigned char)buf[0] : 0;
		int m = kmods(e->xkey.state), kc = e->xkey.keycode & 255;
		if (e->type == KeyPress)
			gPressMods[kc] = m;
		else if (code >= 0x10 && code <= 0x12)		/* a modifier's own release: as at its press (X adds itself) */
			m = gPressMods[kc];
		else						/* a chord's release keeps its modifiers even if they went up first */
			m |= gPressMods[kc];
		qpush(&gKeys, keyword(e->type == KeyPress ? 1 : 2, code, ch, m));
		if (e->type == KeyPress && ch) qpush(&gKeys, keyword(3, 0, ch, m));	/* typed: the char alone, no VK (Delete has no char) */
	} else if (e->type == ButtonPress || e->type == ButtonRelease || e->type == MotionNotify) {
		XButtonEvent *b = &e->xbutton;	/* XMotionEvent has the same layout up to state */
		int x = b->x < 0 ? 0 : b->x >= gDev->w ? gDev->w - 1 : b->x, y = b->y < 0 ? 0 : b->y >= gDev->h ? gDev->h - 1 : b->y;
		int id = gHeld ? 6 : 3, bit = 0;
		if (e->type != MotionNotify) {	/* button 1 -> button0, 3 -> button1 + meta (the right button), 2 -> button2 */
			bit = b->button == 1 ? 16 : b->button == 3 ? 32 | 4 : b->button == 2 ? 64 : 0;
			if (!bit) return;		/* wheel */
			id = e->type == ButtonPress ? 1 : 2;
		}
		qpush(&gMice, (uint64_t)id << 40 | (uint64_t)(y & 0xFFFF) << 24 | (uint64_t)(x & 0xFFFF) << 8 | kmods(b->state) | gHeld | bit);
		gHeld = e->type == ButtonPress ? gHeld | bit : e->type == ButtonRelease ? gHeld & ~bit : gHeld;
	} else if (e->type == ClientMessage && (Atom)e->xclient.data.l[0] == gDel) {
		if (gCloses++) _exit(0);
		qpush(&gKeys, keyword(1, 0x58, 0x18, 2 | 8));	/* Ctrl+Alt+X, the game's quit */
		qpush(&gKeys, keyword(2, 0x58, 0x18, 2 | 8));
	} else if (e->type == Expose && !e->xexpose.count && gDev)
		xput(mkrect(0, 0, gDev->w, gDev->h));
}

static void *x_loop(void *arg)
{
	while (gRun) {
		struct pollfd p = { ConnectionNumber(gDpy), POLLIN, 0 };
		poll(&p, 1, 20);
		while (gRun && XPending(gDpy)) {
			XEvent e;
			XNextEvent(gDpy, &e);
			x_event(&e);
		}
	}
	return arg;
}

static void x_open(Obj *o)
{
	static int threads;
	const char *d = getenv("DISPLAY");
	if (getenv("DX_NO_X11") || !d || !*d) return;
	if (!threads++) XInitThreads();
	if (!(gDpy = XOpenDisplay(NULL))) { fprintf(stderr, "DX: cannot open display %s, running headless\n", d); return; }
	int s = DefaultScreen(gDpy);
	Visual *v = DefaultVisual(gDpy, s);
	if (DefaultDepth(gDpy, s) < 24 || v->red_mask != 0xFF0000 || v->green_mask != 0xFF00 || v->blue_mask != 0xFF) {
		fprintf(stderr, "DX: display is not 24-bit true colour, running headless\n");
		XCloseDisplay(gDpy);
		gDpy = NULL;
		return;
	}
	gWin = XCreateSimpleWindow(gDpy, RootWindow(gDpy, s), 0, 0, o->w, o->h, 0, BlackPixel(gDpy, s), BlackPixel(gDpy, s));
	XStoreName(gDpy, gWin, "york");
	XSizeHints sh = { .flags = PMinSize | PMaxSize, .min_width = o->w, .min_height = o->h, .max_width = o->w, .max_height = o->h };
	XSetWMNormalHints(gDpy, gWin, &sh);		/* fixed size */
	gDel = XInternAtom(gDpy, "WM_DELETE_WINDOW", False);
	XSetWMProtocols(gDpy, gWin, &gDel, 1);
	XSelectInput(gDpy, gWin, ExposureMask | KeyPressMask | KeyReleaseMask | ButtonPressMask | ButtonReleaseMask | PointerMotionMask);
	XkbSetDetectableAutoRepeat(gDpy, True, NULL);
	gGC = XCreateGC(gDpy, gWin, 0, NULL);
	gImg = XCreateImage(gDpy, v, DefaultDepth(gDpy, s), ZPixmap, 0, (char *)o->px, o->w, o->h, 32, 0);
	gImg->byte_order = LSBFirst;
	XMapWindow(gDpy, gWin);
	XFlush(gDpy);
	gRun = !pthread_create(&gThr, NULL, x_loop, NULL);
}

static void x_close(void)
{
	if (!gDpy) return;
	if (gRun) { gRun = 0; pthread_join(gThr, NULL); }
	gImg->data = NULL;				/* the framebuffer belongs to the device */
	XDestroyImage(gImg);
	XFreeGC(gDpy, gGC);
	XDestroyWindow(gDpy, gWin);
	XCloseDisplay(gDpy);
	gDpy = NULL;
}

static void xput(Rect r)
{
	r = isect(r, mkrect(0, 0, gDev->w, gDev->h));
	if (gDpy && !empty(r)) {
		XPutImage(gDpy, gWin, gGC, gImg, r.x, r.y, r.x, r.y, r.w, r.h);
		XFlush(gDpy);
	}
}

/* show r in the window; with DX_PPM also write the whole frame there */
static void present(Rect r)
{
	const char *ppm = getenv("DX_PPM");
	char tmp[4096];
	FILE *f;
	xput(r);
	if (!ppm || !*ppm) return;
	snprintf(tmp, sizeof tmp, "%s.tmp", ppm);
	if (!(f = fopen(tmp, "wb"))) return;
	fprintf(f, "P6\n%d %d\n255\n", gDev->w, gDev->h);
	for (long i = 0; i < (long)gDev->w * gDev->h; i++) {
		unsigned char c[3] = { gDev->px[i] >> 16, gDev->px[i] >> 8, gDev->px[i] };
		fwrite(c, 1, 3, f);
	}
	fclose(f);
	rename(tmp, ppm);
}

/* ================================================================ DXGraphicDevice */

J(jint, DXGraphicDevice, CreateGraphicDevice)(ARGS) { return newobj(K_DEVICE); }
J(void, DXGraphicDevice, DestroyGraphicDevice)(ARGS, jint h) { freeobj(h); }

/* must return 0, or Java gives up; headless is fine */
J(jint, DXGraphicDevice, Init)(ARGS, jint h, jint xres, jint yres, jint bpp, jboolean noRestore, jint fmt)
{
	Obj *o = get(h);
	const char *idle = getenv("DX_IDLE_MS");
	if (!o || o->kind != K_DEVICE || xres <= 0 || yres <= 0) return -1;
	if (gDev) x_close();
	free(o->px);
	if (!(o->px = malloc((size_t)xres * yres * 4))) return -1;
	for (long i = 0; i < (long)xres * yres; i++) o->px[i] = 0xFF000000u;
	o->w = o->celW = xres;
	o->h = o->celH = yres;
	o->celCount = 1;
	o->loadState = 3;
	o->depth = 0;
	o->scroll = mkrect(0, 0, xres, yres);
	gDev = o;
	gDirty = gCarry = mkrect(0, 0, 0, 0);
	gInFrame = 0;
	x_open(o);
	gIdleMs = idle ? atoi(idle) : gDpy ? 2 : 0;
	return 0;
}

/* posted regions grow the dirty bbox; while a frame draws they also carry over to the next one */
J(jint, DXGraphicDevice, AddUpdateRegion)(ARGS, jint h, jint x, jint y, jint w, jint hh)
{
	Obj *o = get(h);
	Rect r;
	if (!o || o != gDev || w <= 0 || hh <= 0 || empty(r = isect(mkrect(x, y, w, hh), mkrect(0, 0, o->w, o->h)))) return 0;
	gDirty = unite(gDirty, r);
	if (gInFrame) gCarry = unite(gCarry, r);
	return 0;
}

J(jint, DXGraphicDevice, AddUpdateAll)(ARGS, jint h)
{
	Obj *o = get(h);
	return o ? Java_rse_ge_ui_dx_DXGraphicDevice_AddUpdateRegion(env, jc, h, 0, 0, o->w, o->h) : 0;
}

J(jint, DXGraphicDevice, ClearUpdateRegions)(ARGS, jint h) { gDirty = gCarry = mkrect(0, 0, 0, 0); return 0; }

/* the dirty bbox cut by the clip top, packed x<<48 | y<<32 | w<<16 | h; 0 = nothing to draw */
J(jlong, DXGraphicDevice, GetClip)(ARGS, jint h)
{
	Obj *o = get(h);
	Rect r;
	if (!o || o != gDev) return 0;
	if (!o->depth && !empty(gDirty)) gInFrame = 1;
	if (empty(r = isect(gDirty, top(o)))) return 0;
	return (jlong)((uint64_t)(r.x & 0xFFFF) << 48 | (uint64_t)(r.y & 0xFFFF) << 32 | (uint64_t)(r.w & 0xFFFF) << 16 | (r.h & 0xFFFF));
}

/* present, then end the frame: regions posted while drawing become the next frame's */
J(jint, DXGraphicDevice, DoScreenUpdate)(ARGS, jint h)
{
	Obj *o = get(h);
	if (!o || o != gDev) return 0;
	present(gDirty);
	gDirty = gCarry;
	gCarry = mkrect(0, 0, 0, 0);
	gInFrame = 0;
	return 0;
}

J(jint, DXGraphicDevice, DoBackUpdate)(ARGS, jint h) { return 0; }	/* keeps the dirty bbox */

J(jint, DXGraphicDevice, DoPrimaryUpdate)(ARGS, jint h)
{
	Obj *o = get(h);
	if (o && o == gDev) present(mkrect(0, 0, o->w, o->h));
	return 0;
}

J(jint, DXGraphicDevice, SetScrollRegion)(ARGS, jint h, jint x, jint y, jint w, jint hh)
{
	Obj *o = get(h);
	if (o && o->px) o->scroll = isect(mkrect(x, y, w, hh), mkrect(0, 0, o->w, o->h));
	return 0;
}

/* move the pixels of the scroll region by (+dx,+dy); the opened strip keeps its old pixels */
J(jint, DXGraphicDevice, Scroll)(ARGS, jint h, jint dx, jint dy)
{
	Obj *o = get(h);
	Rect r;
	uint32_t *tmp;
	if (!o || !o->px || empty(r = o->scroll) || !(tmp = malloc((size_t)r.w * r.h * 4))) return 0;
	for (int y = 0; y < r.h; y++) memcpy(tmp + (long)y * r.w, o->px + (long)(r.y + y) * o->w + r.x, r.w * 4);
	for (int y = 0; y < r.h; y++)
		for (int x = 0, sx, sy; x < r.w; x++)
			if ((sx = x - dx) >= 0 && (sy = y - dy) >= 0 && sx < r.w && sy < r.h)
				o->px[(long)(r.y + y) * o->w + r.x + x] = tmp[(long)sy * r.w + sx];
	free(tmp);
	return 0;
}

/* show the rect in the pen colour for ~50 ms, then the real frame again */
J(jint, DXGraphicDevice, ScreenFlash)(ARGS, jint h, jint x, jint y, jint w, jint hh)
{
	Obj *o = get(h);
	size_t n;
	uint32_t *save;
	if (!o || o != gDev || !gDpy || !(save = malloc(n = (size_t)o->w * o->h * 4))) return 0;
	memcpy(save, o->px, n);
	Rect r = isect(mkrect(x, y, w, hh), mkrect(0, 0, o->w, o->h));
	for (int j = r.y; j < r.y + r.h; j++)
		for (int i = r.x; i < r.x + r.w; i++) o->px[j * o->w + i] = 0xFF000000u | o->pen;
	present(r);
	usleep(50000);
	memcpy(o->px, save, n);
	present(r);
	free(save);
	return 0;
}

J(jint, DXGraphicDevice, SetHourglass)(ARGS, jint h, jboolean on)
{
	static Cursor watch;
	if (!gDpy) return 0;
	if (on) XDefineCursor(gDpy, gWin, watch ? watch : (watch = XCreateFontCursor(gDpy, XC_watch)));
	else XUndefineCursor(gDpy, gWin);
	XFlush(gDpy);
	return 0;
}

J(jint, DXGraphicDevice, PushClipWithinRect)(ARGS, jint h, jint x, jint y, jint w, jint hh);
J(jint, DXGraphicDevice, ShowMovie)(ARGS, jint h, jstring file, jboolean waitKey) { return -1; }
J(jint, DXGraphicDevice, CompileUpdateRegions)(ARGS, jint h) { return 0; }
J(jint, DXGraphicDevice, HighlightUpdateRegion)(ARGS, jint h) { return 0; }
J(jint, DXGraphicDevice, NextUpdateRegion)(ARGS, jint h) { return 0; }
J(jint, DXGraphicDevice, ResetUpdateRegionCounter)(ARGS, jint h) { return 0; }
J(jint, DXGraphicDevice, StartScroll)(ARGS, jint h) { return 0; }
J(jint, DXGraphicDevice, SetCustomCursor)(ARGS, jint h, jboolean on) { return 0; }
J(jint, DXGraphicDevice, SetCursor)(ARGS, jint h, jint icon, jint xh, jint yh) { return 0; }
J(jint, DXGraphicDevice, SetLogo)(ARGS, jint h, jint icon, jint xh, jint yh) { return 0; }
J(jint, DXGraphicDevice, SetViewport)(ARGS, jint h, jint x, jint y, jint w, jint hh) { return 0; }

/* ================================================================ DXGraphicImage (drawing; used on the device) */

J(jint, DXGraphicImage, CreateGraphicImage)(ARGS) { return newobj(K_GRAPHIC); }
J(void, DXGraphicImage, DestroyGraphicImage)(ARGS, jint h) { freeobj(h); }

J(jint, DXGraphicImage, Create)(ARGS, jint h, jint w, jint hh)
{
	Obj *o = get(h);
	if (!o || !o->surf || o == gDev || !setsheet(o, w, hh, 1, 1, w, hh, 1)) return -1;
	o->loadState = 3;
	o->depth = 0;
	return 0;
}

SET(DXGraphicImage, SetColor, o->pen = v & 0xFFFFFF)
GET(jint, DXGraphicImage, GetColor, (jint)(0xFF000000u | o->pen), 0)
SET(DXGraphicImage, SetFont, o->font = v)		/* 0 (an invalid font) = the built-in font too */
GET(jint, DXGraphicImage, GetFont, o->font, 0)
SET(DXGraphicImage, SetGraphicOpacity, o->gOpacity = CLAMP(v))
GET(jint, DXGraphicImage, GetGraphicOpacity, o->gOpacity, 100)

J(jint, DXGraphicImage, FillRect)(ARGS, jint h, jint x, jint y, jint w, jint hh)
{
	Obj *t = target(h);
	if (t) fill(t, mkrect(x, y, w, hh), t->pen, talpha(t));
	return 0;
}

J(jint, DXGraphicImage, ClearRect)(ARGS, jint h, jint x, jint y, jint w, jint hh)
{
	Obj *t = target(h);
	Rect r = t ? isect(mkrect(x, y, w, hh), eclip(t)) : mkrect(0, 0, 0, 0);
	for (int j = r.y; j < r.y + r.h; j++)
		for (int i = r.x; i < r.x + r.w; i++) t->px[j * t->w + i] = t == gDev ? 0xFF000000u : 0;
	return 0;
}

J(jint, DXGraphicImage, Draw3DRect)(ARGS, jint h, jint x, jint y, jint w, jint hh, jboolean raised)
{
	Obj *t = target(h);
	if (t && w > 0 && hh > 0) frame3d(t, x, y, w, hh, raised);
	return 0;
}

J(jint, DXGraphicImage, Fill3DRect)(ARGS, jint h, jint x, jint y, jint w, jint hh, jboolean raised)
{
	Obj *t = target(h);
	if (t && w > 0 && hh > 0) {
		fill(t, mkrect(x + 1, y + 1, w - 2, hh - 2), t->pen, talpha(t));
		frame3d(t, x, y, w, hh, raised);
	}
	return 0;
}

J(jint, DXGraphicImage, DrawLine)(ARGS, jint h, jint x1, jint y1, jint x2, jint y2)
{
	Obj *t = target(h);
	if (t) line(t, eclip(t), x1, y1, x2, y2, talpha(t));
	return 0;
}

static jint polyj(JNIEnv *env, jint h, jintArray xs, jintArray ys, jint n, int filled, int closed)
{
	Obj *t = target(h);
	if (!t || !xs || !ys || n <= 0 || (*env)->GetArrayLength(env, xs) < n || (*env)->GetArrayLength(env, ys) < n) return 0;
	jint *x = (*env)->GetIntArrayElements(env, xs, NULL), *y = (*env)->GetIntArrayElements(env, ys, NULL);
	if (x && y) poly(t, x, y, n, filled, closed);
	if (x) (*env)->ReleaseIntArrayElements(env, xs, x, JNI_ABORT);
	if (y) (*env)->ReleaseIntArrayElements(env, ys, y, JNI_ABORT);
	return 0;
}

J(jint, DXGraphicImage, DrawPolyline)(ARGS, jint h, jintArray xs, jintArray ys, jint n) { return polyj(env, h, xs, ys, n, 0, 0); }
J(jint, DXGraphicImage, DrawPolygon)(ARGS, jint h, jintArray xs, jintArray ys, jint n) { return polyj(env, h, xs, ys, n, 0, 1); }
J(jint, DXGraphicImage, FillPolygon)(ARGS, jint h, jintArray xs, jintArray ys, jint n) { return polyj(env, h, xs, ys, n, 1, 1); }

static jint quad(jint h, int filled, int x0, int y0, int x1, int y1, int x2, int y2, int x3, int y3)
{
	Obj *t = target(h);
	jint xs[4] = { x0, x1, x2, x3 }, ys[4] = { y0, y1, y2, y3 };
	if (t) poly(t, xs, ys, 4, filled, 1);
	return 0;
}

/* diamond: the corners at the middles of the box edges; parallelogram (never called): the w x h box with its
   bottom edge shifted by (ox,oy) */
#define DIAMOND(f, e) quad(h, f, x + w / 2, y, x + w - e, y + hh / 2, x + w / 2, y + hh - e, x, y + hh / 2)
#define PARALLEL(f, e) quad(h, f, x, y, x + w - e, y, x + w - e + ox, y + hh - e + oy, x + ox, y + hh - e + oy)
J(jint, DXGraphicImage, DrawDiamond)(ARGS, jint h, jint x, jint y, jint w, jint hh) { return DIAMOND(0, 1); }
J(jint, DXGraphicImage, FillDiamond)(ARGS, jint h, jint x, jint y, jint w, jint hh) { return DIAMOND(1, 0); }
J(jint, DXGraphicImage, DrawParallelogram)(ARGS, jint h, jint x, jint y, jint w, jint hh, jint ox, jint oy) { return PARALLEL(0, 1); }
J(jint, DXGraphicImage, FillParallelogram)(ARGS, jint h, jint x, jint y, jint w, jint hh, jint ox, jint oy) { return PARALLEL(1, 0); }

J(jint, DXGraphicImage, DrawString)(ARGS, jint h, jstring s, jint x, jint y)
{
	Obj *t = target(h);
	const jchar *c;
	if (!s) return -1;
	if (!t) return 0;
	if (!(c = (*env)->GetStringChars(env, s, NULL))) return -1;
	text(t, c, (*env)->GetStringLength(env, s), x, y);
	(*env)->ReleaseStringChars(env, s, c);
	return 0;
}

J(jint, DXGraphicImage, DrawImage__IIII)(ARGS, jint h, jint src, jint x, jint y)
{
	draw(target(h), get(src), -1, x, y);
	return 0;
}

J(jint, DXGraphicImage, DrawImage__IIIIIIIIII)(ARGS, jint h, jint src, jint sx, jint sy, jint sw, jint sh, jint dx, jint dy, jint dw, jint dh)
{
	blit(target(h), get(src), -1, sx, sy, sw, sh, dx, dy, dw, dh);
	return 0;
}

/* push the intersection of the top and rect (may be empty) */
J(jint, DXGraphicImage, PushClip)(ARGS, jint h, jint x, jint y, jint w, jint hh)
{
	Obj *o = get(h);
	if (!o) return 0;
	if (o->depth < MAXCLIP) o->clip[o->depth] = isect(top(o), mkrect(x, y, w, hh));
	o->depth++;
	return 0;
}

J(jint, DXGraphicDevice, PushClipWithinRect)(ARGS, jint h, jint x, jint y, jint w, jint hh)
{
	return Java_rse_ge_ui_dx_DXGraphicImage_PushClip(env, jc, h, x, y, w, hh);
}

J(jint, DXGraphicImage, PopClip)(ARGS, jint h)
{
	Obj *o = get(h);
	if (o && o->depth > 0) o->depth--;
	return 0;
}

J(jint, DXGraphicImage, SetClip)(ARGS, jint h, jint x, jint y, jint w, jint hh)
{
	Obj *o = get(h);
	if (!o) return 0;
	if (!o->depth) o->depth = 1;
	if (o->depth <= MAXCLIP) o->clip[o->depth - 1] = isect(mkrect(0, 0, o->w, o->h), mkrect(x, y, w, hh));
	return 0;
}

DO(DXGraphicImage, ResetClip, o->depth = 0)

J(jboolean, DXGraphicImage, InClipRegion)(ARGS, jint h, jint x, jint y, jint w, jint hh)
{
	Obj *t = target(h);
	return t ? !empty(isect(eclip(t), mkrect(x, y, w, hh))) : JNI_TRUE;
}

/* the surface as an uncompressed 24-bit top-down TGA (the F12 screenshot) */
J(jint, DXGraphicImage, SaveAs)(ARGS, jint h, jstring file)
{
	Obj *o = get(h);
	char *p = jstr(env, file);
	FILE *f = o && o->px && p ? xopen(p, "wb") : NULL;
	unsigned char hd[18] = { 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, o ? o->w : 0, o ? o->w >> 8 : 0, o ? o->h : 0, o ? o->h >> 8 : 0, 24, 0x20 };
	int ok;
	free(p);
	if (!f) return -1;
	ok = fwrite(hd, 1, 18, f) == 18;
	for (long i = 0; ok && i < (long)o->w * o->h; i++) {
		unsigned char c[3] = { o->px[i], o->px[i] >> 8, o->px[i] >> 16 };
		ok = fwrite(c, 1, 3, f) == 3;
	}
	return fclose(f) || !ok ? -1 : 0;
}

J(jint, DXGraphicImage, StartComposite)(ARGS, jint h) { return 0; }
J(jint, DXGraphicImage, StopComposite)(ARGS, jint h) { return 0; }
J(jint, DXGraphicImage, SetStencil__IIII)(ARGS, jint h, jint img, jint x, jint y) { return 0; }
J(jint, DXGraphicImage, SetStencil__IIIIII)(ARGS, jint h, jint img, jint x, jint y, jint w, jint hh) { return 0; }
J(jint, DXGraphicImage, ClearStencil)(ARGS, jint h) { return 0; }
J(jint, DXGraphicImage, EnableMovie)(ARGS, jint h, jboolean on) { return 0; }
J(jint, DXGraphicImage, ShowMovie)(ARGS, jint h, jstring file, jint x, jint y) { return -1; }

/* ================================================================ DXImage (every image-like handle) */

J(jint, DXImage, CreateImage)(ARGS) { return newobj(K_IMAGE); }
J(void, DXImage, DestroyImage)(ARGS, jint h) { freeobj(h); }

J(jint, DXImage, SetFilename)(ARGS, jint h, jstring file)
{
	Obj *o = get(h);
	char *p = jstr(env, file);
	if (!o || !p) { free(p); return -1; }
	unload(o);
	free(o->path);
	o->path = p;
	o->mf = 0;
	return 0;
}

J(jstring, DXImage, GetFilename)(ARGS, jint h)
{
	Obj *o = get(h);
	return o && o->path ? (*env)->NewStringUTF(env, o->path) : NULL;
}

J(jint, DXImage, SetMultiFile)(ARGS, jint h, jint mf, jint index)
{
	Obj *o = get(h);
	if (!o) return -1;
	unload(o);
	o->mf = mf;
	o->mfIndex = index;
	return 0;
}

J(jint, DXImage, Load)(ARGS, jint h, jint flags) { return load(get(h)); }
J(jint, DXImage, Unload)(ARGS, jint h) { unload(get(h)); return 0; }
J(jint, DXImage, Preload)(ARGS, jint h) { return 0; }
GET(jint, DXImage, GetLoadState, o->loadState, 0)
GET(jlong, DXImage, MemoryUsed, o->px ? (jlong)o->w * o->h * 4 : 0, 0)

/* Draw(image, target, x, y, flags, cel): cel out of range = the current cel */
J(void, DXImage, Draw)(ARGS, jint h, jint tgt, jint x, jint y, jint flags, jint cel) { draw(target(tgt), get(h), cel, x, y); }

/* hit test in image-local coords on the cel's pixels */
J(jboolean, DXImage, Contains)(ARGS, jint h, jint x, jint y, jint attrs, jint cel)
{
	Obj *o = get(h);
	return o && !load(o) && o->px && spix(o, celof(o, cel), x, y) >> 24 ? JNI_TRUE : JNI_FALSE;
}

J(jint, DXImage, IsTransparentPixel)(ARGS, jint h, jint x, jint y)
{
	Obj *o = get(h);
	return !(o && !load(o) && o->px && spix(o, o->cel, x, y) >> 24);
}

/* an image with a source is decoded on first need, so its size is known before it is drawn */
static Obj *loaded(jint h)
{
	Obj *o = get(h);
	if (o && !o->px && (o->path || o->mf)) load(o);
	return o && o->px ? o : NULL;
}

GET(jint, DXImage, GetWidth, loaded(h) ? o->celW : 0, 0)
GET(jint, DXImage, GetHeight, o->kind == K_FONT ? (ASCENT + DESCENT) * fscale(h) : loaded(h) ? o->celH : 0, 0)	/* a font: its line height */
GET(jint, DXImage, GetCelCount, loaded(h) ? o->celCount : 0, 0)
SET(DXImage, SetCel, o->cel = v < 0 ? 0 : o->celCount > 0 && v >= o->celCount ? o->celCount - 1 : v)
SET(DXImage, SetOpacity, o->opacity = CLAMP(v))	/* on the device: applies to later drawing into it */
GET(jint, DXImage, GetOpacity, o->opacity, 100)
SET(DXImage, SetDrawMode, o->drawMode = v)			/* 0 normal, 1 silhouette, 2 outline, 3 tint */
GET(jint, DXImage, GetDrawMode, o->drawMode, 0)
J(jint, DXImage, SetTint)(ARGS, jint h, jint rgb, jint pct) { Obj *o = get(h); if (o) o->tint = rgb & 0xFFFFFF, o->tintPct = CLAMP(pct); return 0; }
DO(DXImage, ClearTint, o->tintPct = 0)
GET(jint, DXImage, GetImageID, o->imageId, 0)
SET(DXImage, SetImageID, o->imageId = v)
J(jint, DXImage, SetScale)(ARGS, jint h, jint xs, jint ys) { Obj *o = get(h); if (o) o->xscale = xs, o->yscale = ys; return 0; }
GET(jint, DXImage, GetXScale, o->xscale, 100)
GET(jint, DXImage, GetYScale, o->yscale, 100)
GET(jint, DXImage, IsScaled, o->xscale != 100 || o->yscale != 100, 0)

/* ================================================================ DXAnim (an image whose cels are frames) */

J(jint, DXAnim, CreateAnim)(ARGS) { return newobj(K_ANIM); }
J(void, DXAnim, DestroyAnim)(ARGS, jint h) { freeobj(h); }
J(jint, DXAnim, LoadAnim)(ARGS, jint h, jint flags) { return load(get(h)); }	/* != 0: the anim is invalid for good */
J(jint, DXAnim, SetCelAnim)(ARGS, jint h, jint c) { return Java_rse_ge_ui_dx_DXImage_SetCel(env, jc, h, c); }
J(void, DXAnim, DrawAnim)(ARGS, jint h, jint tgt, jint x, jint y, jint key, jint cel) { draw(target(tgt), get(h), cel, x, y); }
J(void, DXAnim, ResetLoop)(ARGS, jint h) {}

/* ================================================================ DXFont (always the built-in bitmap font) */

J(jint, DXFont, CreateFont)(ARGS) { return newobj(K_FONT); }
J(void, DXFont, DestroyFont)(ARGS, jint h) { freeobj(h); }

J(jint, DXFont, Init__ILjava_lang_String_2II)(ARGS, jint h, jstring name, jint style, jint size)
{
	Obj *o = get(h);
	if (!o) return -1;
	free(o->path);
	o->path = jstr(env, name);
	o->style = style;
	o->size = size;
	return 0;
}

J(jint, DXFont, Init__ILjava_lang_String_2)(ARGS, jint h, jstring name)
{
	return Java_rse_ge_ui_dx_DXFont_Init__ILjava_lang_String_2II(env, jc, h, name, 0, 12);
}

/* must return 0, or the font is invalid for good */
J(jint, DXFont, Generate)(ARGS, jint h, jstring tag, jint size, jint weight, jboolean aliased, jstring txt) { load(get(h)); return 0; }
J(jint, DXFont, GenerateOutline)(ARGS, jint h, jstring tag, jint size, jint weight, jboolean aliased, jint rgb, jint orgb, jstring txt) { load(get(h)); return 0; }
J(jstring, DXFont, GetName)(ARGS, jint h) { Obj *o = get(h); return o && o->path ? (*env)->NewStringUTF(env, o->path) : NULL; }
GET(jint, DXFont, GetSize, o->size, 0)
GET(jint, DXFont, GetStyle, o->style, 0)
J(jint, DXFont, SetKerning)(ARGS, jint h, jboolean on) { Obj *o = get(h); if (o) o->kerning = on; return 0; }
J(jint, DXFont, SetToPenColor)(ARGS, jint h, jboolean on) { Obj *o = get(h); if (o) o->toPen = on; return 0; }
J(jint, DXFont, CharAscent)(ARGS, jint h) { return ASCENT * fscale(h); }
J(jint, DXFont, CharDescent)(ARGS, jint h) { return DESCENT * fscale(h); }
J(jint, DXFont, CharHeight)(ARGS, jint h) { return (ASCENT + DESCENT) * fscale(h); }
J(jint, DXFont, CharWidth__IC)(ARGS, jint h, jchar c) { return ADVANCE * fscale(h); }
J(jint, DXFont, CharWidth__II)(ARGS, jint h, jint c) { return ADVANCE * fscale(h); }
J(jint, DXFont, StringWidth)(ARGS, jint h, jstring s) { return s ? (*env)->GetStringLength(env, s) * ADVANCE * fscale(h) : 0; }

/* ================================================================ DXInputDevice (one key and one mouse queue) */

J(jint, DXInputDevice, CreateInputDevice)(ARGS) { return newobj(K_INPUT); }
J(void, DXInputDevice, DestroyInputDevice)(ARGS, jint h) { freeobj(h); }
J(jint, DXInputDevice, Init)(ARGS, jint h, jint gr, jint au) { return 0; }
J(jlong, DXInputDevice, GetKeyEvent)(ARGS, jint h) { return (jlong)qpop(&gKeys); }

J(jlong, DXInputDevice, GetMouseEvent)(ARGS, jint h)
{
	uint64_t w = qpop(&gMice);
	if (!w && gIdleMs > 0) usleep(gIdleMs * 1000);	/* Java's loop would spin otherwise */
	return (jlong)w;
}

J(jint, DXInputDevice, FlushKeyEvents)(ARGS, jint h)
{
	pthread_mutex_lock(&gQm);
	gKeys.head = gKeys.tail;
	pthread_mutex_unlock(&gQm);
	return 0;
}

/* ================================================================ DXMultiFile (.amf, see the top) */

J(jint, DXMultiFile, CreateMultiFile)(ARGS) { return newobj(K_MULTI); }
J(void, DXMultiFile, DestoryMultiFile)(ARGS, jint h) { freeobj(h); }
J(jint, DXMultiFile, Load)(ARGS, jint h) { return mfload(get(h)); }

J(jint, DXMultiFile, SetFilename)(ARGS, jint h, jstring file)
{
	Obj *o = get(h);
	if (!o || !file) return -1;
	free(o->path);
	free(o->dir);
	o->dir = NULL;
	o->path = jstr(env, file);
	return 0;
}

/* ================================================================ DXAudioDevice: keeps the state, plays nothing */

static Voice *voice(Chan *c, int id)
{
	int i;
	for (i = 0; i < c->n; i++) if (c->v[i].id == id) return &c->v[i];
	for (i = 0; i < c->n && c->v[i].playing; i++);	/* when full, reuse a stopped slot (or the last) */
	i = c->n < MAXIDS ? c->n++ : i < c->n ? i : c->n - 1;
	c->v[i].id = id, c->v[i].vol = 100, c->v[i].playing = 0;
	return &c->v[i];
}

static Chan *chan(jint h, int c) { Obj *o = get(h); return o && o->ch ? &o->ch[c] : NULL; }
static void aplay(jint h, int ch, int id, int on) { Chan *c = chan(h, ch); if (c) voice(c, id)->playing = on; }
static void astopall(jint h, int ch) { Chan *c = chan(h, ch); for (int i = 0; c && i < c->n; i++) c->v[i].playing = 0; }
static void avol(jint h, int ch, int id, int vol) { Chan *c = chan(h, ch); if (c && id < 0) c->vol = vol; else if (c) voice(c, id)->vol = vol; }

J(jint, DXAudioDevice, CreateAudioDevice)(ARGS, jint gd, jstring soundPath, jstring streamPath)
{
	jint h = newobj(K_AUDIO);
	Obj *o = get(h);
	if (o && !(o->ch = calloc(CH_COUNT, sizeof(Chan)))) { freeobj(h); return 0; }
	for (int i = 0; o && i < CH_COUNT; i++) o->ch[i].vol = 100;
	if (o) o->master = 100;
	return h;
}

J(void, DXAudioDevice, DestroyAudioDevice)(ARGS, jint h) { freeobj(h); }
J(jfloat, DXAudioDevice, GetVoiceCueDuration)(ARGS, jint h, jint id) { return 1.0f; }	/* nothing plays: a nominal second */
J(void, DXAudioDevice, Maintain)(ARGS, jint h, jlong t) {}
J(void, DXAudioDevice, Suspend)(ARGS, jint h) {}
J(void, DXAudioDevice, Resume)(ARGS, jint h) {}
J(void, DXAudioDevice, PlayEffect)(ARGS, jint h, jint id, jboolean loop) { aplay(h, CH_EFFECT, id, 1); }
J(void, DXAudioDevice, PlayMusic)(ARGS, jint h, jint id, jboolean loop) { aplay(h, CH_MUSIC, id, 1); }
J(void, DXAudioDevice, PlayBackground)(ARGS, jint h, jint id) { aplay(h, CH_BACKGROUND, id, 1); }
J(void, DXAudioDevice, PlayVoiceCue)(ARGS, jint h, jint id) { aplay(h, CH_VOICECUE, id, 1); }
J(void, DXAudioDevice, PlayVoiceOver)(ARGS, jint h, jint id) { aplay(h, CH_VOICEOVER, id, 1); }
J(void, DXAudioDevice, StopEffect)(ARGS, jint h, jint id) { aplay(h, CH_EFFECT, id, 0); }
J(void, DXAudioDevice, StopMusic)(ARGS, jint h, jint id) { aplay(h, CH_MUSIC, id, 0); }
J(void, DXAudioDevice, StopBackground)(ARGS, jint h, jint id) { aplay(h, CH_BACKGROUND, id, 0); }
J(void, DXAudioDevice, StopVoiceCue)(ARGS, jint h, jint id) { aplay(h, CH_VOICECUE, id, 0); }
J(void, DXAudioDevice, StopVoiceOver)(ARGS, jint h, jint id) { aplay(h, CH_VOICEOVER, id, 0); }
J(void, DXAudioDevice, StopAllEffect)(ARGS, jint h) { astopall(h, CH_EFFECT); }
J(void, DXAudioDevice, StopAllMusic)(ARGS, jint h) { astopall(h, CH_MUSIC); }
J(void, DXAudioDevice, StopAllBackground)(ARGS, jint h) { astopall(h, CH_BACKGROUND); }
J(void, DXAudioDevice, StopAllVoiceCue)(ARGS, jint h) { astopall(h, CH_VOICECUE); }
J(void, DXAudioDevice, StopAllVoiceOver)(ARGS, jint h) { astopall(h, CH_VOICEOVER); }
J(void, DXAudioDevice, SetEffectVolume)(ARGS, jint h, jint v) { avol(h, CH_EFFECT, -1, v); }
J(void, DXAudioDevice, SetMusicVolume)(ARGS, jint h, jint v) { avol(h, CH_MUSIC, -1, v); }
J(void, DXAudioDevice, SetBackgroundVolume)(ARGS, jint h, jint v) { avol(h, CH_BACKGROUND, -1, v); }
J(void, DXAudioDevice, SetVoiceCueVolume)(ARGS, jint h, jint v) { avol(h, CH_VOICECUE, -1, v); }
J(void, DXAudioDevice, SetVoiceOverVolume)(ARGS, jint h, jint v) { avol(h, CH_VOICEOVER, -1, v); }
J(void, DXAudioDevice, SetIndivEffectVolume)(ARGS, jint h, jint id, jint v) { avol(h, CH_EFFECT, id, v); }
J(void, DXAudioDevice, SetIndivMusicVolume)(ARGS, jint h, jint id, jint v) { avol(h, CH_MUSIC, id, v); }
J(void, DXAudioDevice, SetMasterVolume)(ARGS, jint h, jint v) { Obj *o = get(h); if (o) o->master = v; }

/* ================================================================ DXSound (no Java caller creates one): state only */

J(jint, DXSound, CreateSound)(ARGS) { return newobj(K_SOUND); }
J(jint, DXSound, DestroySound)(ARGS, jint h) { freeobj(h); return 0; }

J(jint, DXSound, SetFilename)(ARGS, jint h, jstring file)
{
	Obj *o = get(h);
	if (!o || !file) return -1;
	free(o->path);
	o->path = jstr(env, file);
	return 0;
}

J(jstring, DXSound, GetFilename)(ARGS, jint h) { return Java_rse_ge_ui_dx_DXImage_GetFilename(env, jc, h); }
J(jint, DXSound, SetMultiFile)(ARGS, jint h, jint mf, jint index) { Obj *o = get(h); if (o) o->mf = mf, o->mfIndex = index; return 0; }
DO(DXSound, Load, o->loadState = 3)
DO(DXSound, Unload, o->loadState = o->loadState == 3 ? 4 : o->loadState)
DO(DXSound, Stop, o->playing = 0)
GET(jint, DXSound, GetLoadState, o->loadState, 0)
SET(DXSound, SetSoundID, o->soundId = v)
GET(jint, DXSound, GetSoundID, o->soundId, 0)
GET(jboolean, DXSound, IsPlaying, o->playing != 0, 0)
J(jint, DXSound, Play__II)(ARGS, jint h, jint delay) { Obj *o = get(h); if (o) o->playing = 1; return 0; }
J(jint, DXSound, Play__III)(ARGS, jint h, jint dev, jint delay) { Obj *o = get(h); if (o) o->playing = 1; return 0; }
J(jint, DXSound, Preload)(ARGS, jint h) { return 0; }
J(jint, DXSound, GetDuration)(ARGS, jint h) { return 0; }
J(jlong, DXSound, MemoryUsed)(ARGS, jint h) { return 0; }
J(jint, DXSound, SetVolume)(ARGS, jint h, jfloat v) { return 0; }
J(jint, DXSound, SetMaxVolume)(ARGS, jint h, jfloat v) { return 0; }
J(jint, DXSound, SetClip)(ARGS, jint h, jfloat from, jfloat to) { return 0; }
J(jint, DXSound, FadeIn)(ARGS, jint h, jfloat max, jlong ms) { return 0; }
J(jint, DXSound, FadeOut)(ARGS, jint h, jlong ms) { return 0; }
