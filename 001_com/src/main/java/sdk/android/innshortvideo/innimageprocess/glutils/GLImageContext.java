/*
 * Owns one EGL display, config, context and current surface, and submits surface changes and GL
 * work to a single ProcessQueue. init or sharedContext must run first: initEGLContext sets up the
 * display, an RGBA8888 ES 2 config and a context that can share with another one. After that, a
 * 1x1 pbuffer, a TextureView, a SurfaceView, a SurfaceTexture or an offscreen fallback can be made
 * the current surface. Blocks posted with runAsyncOnContextQueue while paused or without a surface
 * wait in a pending queue, which the surface-attach methods drain. Failures are logged and kept in
 * mLastError, which getLastError reads and clears.
 */
package sdk.android.innshortvideo.innimageprocess.glutils;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceView;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

import sdk.android.innshortvideo.innimageprocess.helper.ProcessQueue;

public class GLImageContext {
	public static final String logTag = "FastImageContext";

	/**
	 * Error codes stored in mLastError. Zero means no error, and attchOffScreenSurface compares
	 * against it to build its return value.
	 */
	public static final int FAST_IMAGE_CONTEXT_ERROR_EGL_NO_ERROR = 0;
	public static final int FAST_IMAGE_CONTEXT_ERROR_EGL_SURAFCE = 1;
	public static final int FAST_IMAGE_CONTEXT_ERROR_EGL_MAKE_CURRENT = 2;
	public static final int FAST_IMAGE_CONTEXT_ERROR_EGL_INITIALIZE = 3;
	public static final int FAST_IMAGE_CONTEXT_ERROR_EGL_CHOOSE_CONFIG = 4;
	public static final int FAST_IMAGE_CONTEXT_ERROR_EGL_CONTEXT = 5;

	/**
	 * Queue that the EGL setup, surface and teardown blocks are submitted to. destroy sets it to
	 * null, so the instance cannot be used after that.
	 */
	private ProcessQueue mContextQueue;
	/**
	 * Volatile because callers on other threads read it. While set, runSyncOnContextQueue drops
	 * blocks and runAsyncOnContextQueue defers them.
	 */
	private volatile boolean mPaused;
	private SurfaceView mSurfaceView;
	/**
	 * View whose window currently backs mEglSurface, or null when a pbuffer or offscreen surface
	 * is current. detachFromView compares against it by identity.
	 */
	private Object mCurDisplayWindow = null;
	private ArrayList<GLRenderer> mTargetToDestroyList = null;
	private volatile int mLastError;

	private EGLDisplay mEglDisplay = EGL14.EGL_NO_DISPLAY;
	private EGLConfig mEglConfig = null;
	/**
	 * Volatile because runAsyncOnContextQueue reads it on the caller's thread to decide whether a
	 * block must be deferred.
	 */
	private volatile EGLSurface mEglSurface = EGL14.EGL_NO_SURFACE;
	private EGLContext mEglContext = EGL14.EGL_NO_CONTEXT;
	/**
	 * Share context passed to createContext. When it is still EGL_NO_CONTEXT, getEglContext fills
	 * it lazily with whatever context is current on the queue thread.
	 */
	private EGLContext mSharedContext = EGL14.EGL_NO_CONTEXT;
	
	/**
	 * Offscreen SurfaceTexture used only by the attchOffScreenSurface fallback. The teardown paths
	 * release it.
	 */
	private GLSurfaceTexture mSurafceTexture;
	/**
	 * Blocks deferred while paused or surfaceless. It is a concurrent deque because callers on any
	 * thread add to it.
	 */
	private Queue<ProcessQueue.ExecuteBlock> mPreExcuteBlockQueue;

	private static GLImageContext mContextInstance;
	/**
	 * Lock guarding lazy creation of mContextInstance in sharedContext.
	 */
	private static Object mSync = new Object();

	/**
	 * Calls EGL directly on the caller's thread with the current display and surface, without
	 * going through the queue.
	 */
	public void swapBuffer() {
		EGL14.eglSwapBuffers(mEglDisplay, mEglSurface);
	}

	public GLImageContext() {
		this(-1);
	}

	/**
	 * maxTaskCount is handed unchanged to ProcessQueue. The default constructor passes -1 and
	 * sharedContext passes 5.
	 */
	public GLImageContext(int maxTaskCount) {
		mContextQueue = new ProcessQueue("FastImage context queue", maxTaskCount);
		mPreExcuteBlockQueue = new LinkedBlockingDeque<ProcessQueue.ExecuteBlock>();
		mContextQueue.Start();
		mPaused = false;
	}

	/**
	 * Read-and-clear: a second call returns 0 unless a new error was recorded in between.
	 */
	public int getLastError() {
		int iLastError = mLastError;
		mLastError = 0;
		return iLastError;
	}

	/**
	 * Besides setting the flag, this drops the tasks already queued. resume only clears the flag
	 * and does not replay deferred blocks.
	 */
	public void pause() {
		mPaused = true;
		mContextQueue.emptyTask();
	}

	public void resume() {
		mPaused = false;
	}

	/**
	 * Submitted with mContextQueue.runSync directly, so unlike runSyncOnContextQueue it is not
	 * skipped while paused.
	 */
	public void destroyTarget(final GLRenderer glRenderer) {
		if (glRenderer != null) {
			mContextQueue.runSync(new ProcessQueue.ExecuteBlock() {

				@Override
				public void execute() {
					glRenderer.destroy();
				}
			});
		}
	}

	public void clearTasksOnContextQueue() {
		mContextQueue.emptyTask();

	}

	/**
	 * While paused the block is dropped, not deferred, so the caller cannot tell whether it ran.
	 */
	public void runSyncOnContextQueue(ProcessQueue.ExecuteBlock block) {
		if (!mPaused) {
			mContextQueue.runSync(block);
		}

	}

	/**
	 * Pending tasks are emptied first so queued work cannot run against a context that is being
	 * torn down. The teardown block runs on the context queue directly, so it also runs while
	 * paused.
	 */
	public void destroy() {
		mContextQueue.emptyTask();

		mContextQueue.runSync(new ProcessQueue.ExecuteBlock() {

			@Override
			public void execute() {
				destroyEGLContext();
				if (mSurafceTexture != null) {
					mSurafceTexture.destroy();
					mSurafceTexture = null;
				}
			}
		});

		// Runs after the teardown block has been submitted. The null makes any later call on this
		// instance throw NullPointerException.
		mContextQueue.Stop();
		mContextQueue = null;

	}

	private void destroyEGLContext() {
		// EGL defers deleting a context that is still current until it is unbound, which the
		// eglMakeCurrent call below does.
		if (!EGL14.eglDestroyContext(mEglDisplay, mEglContext)) {
			Log.e(logTag, "eglDestroyContext:" + EGL14.eglGetError());
		}
		EGL14.eglMakeCurrent(mEglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
		EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
		mEglSurface = EGL14.EGL_NO_SURFACE;
		mEglContext = EGL14.EGL_NO_CONTEXT;
		EGL14.eglTerminate(mEglDisplay);
		EGL14.eglReleaseThread();
		mEglDisplay = EGL14.EGL_NO_DISPLAY;
		mEglConfig = null;
		// Release happens here too, so the later check in destroy's block finds null and does
		// nothing.
		if (mSurafceTexture != null) {
			mSurafceTexture.destroy();
			mSurafceTexture = null;
		}
	}

	/**
	 * Returns true when the block is deferred, otherwise the result of runAsync. A deferred block
	 * runs only when a surface-attach method drains the pending queue.
	 */
	public boolean runAsyncOnContextQueue(ProcessQueue.ExecuteBlock block) {
		if (mPaused) {
			Log.e(logTag, "fastimage context paused.");
			mPreExcuteBlockQueue.add(block);
			return true;
		} else {
			if (mEglSurface == EGL14.EGL_NO_SURFACE) {
				mPreExcuteBlockQueue.add(block);
				Log.e(logTag, "EGLSurface is null, enqueue the execute block");
				return true;
			}
			return mContextQueue.runAsync(block);
		}
	}

	public long getContextQueueThreadID() {
		return mContextQueue.getThreadID();
	}

	/**
	 * Binds on the caller's thread, not the queue thread. A failure is only logged.
	 */
	public void makeCurrent() {
		if (!EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
			Log.e(logTag, "make default" + EGL14.eglGetError());
		}
	}

	/**
	 * Creates the singleton under mSync. The EGL setup runs with mSharedContext at EGL_NO_CONTEXT,
	 * so the context shares with nothing. The 1x1 pbuffer then gives it a current surface before
	 * any view exists.
	 */
	public static GLImageContext sharedContext() {
		synchronized (mSync) {
			final int LIMITED_CONTEXT_JOB_COUNT = 5;
			if (mContextInstance == null) {
				Log.i(logTag, "create fastimage shared context.");
				mContextInstance = new GLImageContext(LIMITED_CONTEXT_JOB_COUNT );
				mContextInstance.mContextQueue.runSync(new ProcessQueue.ExecuteBlock() {
					@Override
					public void execute() {
						mContextInstance.initEGLContext();
					}
				});
				mContextInstance.createPbufferSurface();
			}
		}

		return mContextInstance;
	}

	/**
	 * Clears the singleton so the next sharedContext call builds a fresh context.
	 */
	public static void destroySharedContext() {
		if (mContextInstance != null) {
			mContextInstance.destroy();
			mContextInstance = null;
		}
	}


	/**
	 * After init with a non-empty share context, this returns that share context, not this
	 * instance's own mEglContext. While paused, the lookup is skipped and EGL_NO_CONTEXT can be
	 * returned.
	 */
	public EGLContext getEglContext() {
		if (mSharedContext == EGL14.EGL_NO_CONTEXT) {
			runSyncOnContextQueue(new ProcessQueue.ExecuteBlock() {
				@Override
				public void execute() {
					mSharedContext = EGL14.eglGetCurrentContext();
				}
			});
		}

		return mSharedContext;
	}

	public long getNativeSharedEGLContext() {
		if (mSharedContext == EGL14.EGL_NO_CONTEXT) {
			runSyncOnContextQueue(new ProcessQueue.ExecuteBlock() {
				@Override
				public void execute() {
					mSharedContext = EGL14.eglGetCurrentContext();
				}
			});
		}
		// From API 21 EGLContext exposes a long handle through getNativeHandle; on older releases
		// getHandle returns an int, which is widened to long.
		if (Build.VERSION.SDK_INT >= 21) {
			return mSharedContext.getNativeHandle();
		} else {
			return mSharedContext.getHandle();
		}
	}

	public void init(final EGLContext sharedContext) {
		// Must be stored before initEGLContext runs, because createContext reads it as the share
		// context.
		mSharedContext = sharedContext;
		mContextQueue.runSync(new ProcessQueue.ExecuteBlock() {
			@Override
			public void execute() {
				initEGLContext();
			}
		});
	}

	/**
	 * Replaces the current surface with a window surface on the given SurfaceTexture.
	 */
	public void createSurfaceFromSurfaceTexture(final SurfaceTexture surfaceTexture) {
		mContextQueue.runSync(new ProcessQueue.ExecuteBlock() {

			@Override
			public void execute() {
				if (mEglSurface != EGL14.EGL_NO_SURFACE) {
					EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
				}

				int[] surfaceAttribs = { EGL14.EGL_NONE };

				try {
					mEglSurface = EGL14.eglCreateWindowSurface(mEglDisplay, mEglConfig, surfaceTexture, surfaceAttribs, 0);
				} catch (IllegalArgumentException ex) {
					Log.e(logTag, "eglCreateWindowSurface:" + ex);
					mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_SURAFCE;
					return;
				}
				if (mEglSurface == EGL14.EGL_NO_SURFACE) {
					Log.e(logTag, "egl create pbuffer surface failed." + EGL14.eglGetError());
					mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_SURAFCE;
					return;
				}

				int[] value = new int[2];
				EGL14.eglQuerySurface(mEglDisplay, mEglSurface, EGL14.EGL_WIDTH, value, 0);
				Log.e(logTag, "width:" + value[0]);
				EGL14.eglQuerySurface(mEglDisplay, mEglSurface, EGL14.EGL_HEIGHT, value, 0);
				Log.e(logTag, "height:" + value[0]);

				if (!EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
					Log.w(logTag, "eglMakeCurrent:" + EGL14.eglGetError());
				}
			}
		});
		Log.e(logTag, "pre execute block queue size:" + mPreExcuteBlockQueue.size());
		// Drains deferred blocks with runAsync. This also happens when surface creation failed,
		// and then the blocks run without a valid surface.
		while (mPreExcuteBlockQueue.size() > 0) {
			mContextQueue.runAsync(mPreExcuteBlockQueue.poll());
		}
	}

	/**
	 * Acts only when object is the current display window. It destroys that window surface and
	 * then falls back to an offscreen surface, which also resets mCurDisplayWindow.
	 */
	public void detachFromView(final Object object) {
		if (mCurDisplayWindow == object) {
			mContextQueue.runSync(new ProcessQueue.ExecuteBlock() {

				@Override
				public void execute() {
					if (mEglSurface != EGL14.EGL_NO_SURFACE) {
						EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
						mEglSurface = EGL14.EGL_NO_SURFACE;
					}
				}
			});
			this.attchOffScreenSurface();
		}
	}

	/**
	 * Runs inside a queue block. It swaps in a 1x1 pbuffer and makes it current, returning false
	 * and setting mLastError if creation or eglMakeCurrent fails.
	 */
	private boolean createPbufferSurfaceInternal() {
		if (mEglSurface != EGL14.EGL_NO_SURFACE) {
			EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
			mEglSurface = EGL14.EGL_NO_SURFACE;
		}

		final int[] surfaceAttribs = { EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE };
		try {
			mEglSurface = EGL14.eglCreatePbufferSurface(mEglDisplay, mEglConfig, surfaceAttribs, 0);
		} catch (IllegalArgumentException ex) {
			Log.e(logTag, "eglCreateWindowSurface:" + ex);
			mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_SURAFCE;
			return false;
		}
		if (mEglSurface == EGL14.EGL_NO_SURFACE) {
			Log.e(logTag, "egl create pbuffer surface failed." + EGL14.eglGetError());
			mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_SURAFCE;
			return false;
		}

		int[] value = new int[2];
		EGL14.eglQuerySurface(mEglDisplay, mEglSurface, EGL14.EGL_WIDTH, value, 0);
		Log.i(logTag, "width:" + value[0]);
		EGL14.eglQuerySurface(mEglDisplay, mEglSurface, EGL14.EGL_HEIGHT, value, 0);
		Log.i(logTag, "height:" + value[0]);

		if (!EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
			mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_MAKE_CURRENT;
			Log.w(logTag,"eglMakeCurrent:" + EGL14.eglGetError());
			return false;
		}

		return true;
	}
	
	
	/**
	 * Unlike createPbufferSurfaceInternal, a failed eglMakeCurrent is only logged here and the
	 * method still returns true.
	 */
	private boolean attachSurfaceTextureInternal(SurfaceTexture surfaceTexture) {
		if (mEglSurface != EGL14.EGL_NO_SURFACE) {
			EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
		}

		int[] surfaceAttribs = { EGL14.EGL_NONE };

		try {
			mEglSurface = EGL14.eglCreateWindowSurface(mEglDisplay, mEglConfig, surfaceTexture, surfaceAttribs, 0);
		} catch (IllegalArgumentException ex) {
			Log.e(logTag, "eglCreateWindowSurface:" + ex);
			mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_SURAFCE;
			return false;
		}
		if (mEglSurface == EGL14.EGL_NO_SURFACE) {
			Log.e(logTag, "egl create pbuffer surface failed." + EGL14.eglGetError());
			mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_SURAFCE;
			return false;
		}

		int[] value = new int[2];
		EGL14.eglQuerySurface(mEglDisplay, mEglSurface, EGL14.EGL_WIDTH, value, 0);
		Log.e(logTag, "width:" + value[0]);
		EGL14.eglQuerySurface(mEglDisplay, mEglSurface, EGL14.EGL_HEIGHT, value, 0);
		Log.e(logTag, "height:" + value[0]);

		if (!EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
			Log.w(logTag, "eglMakeCurrent:" +EGL14.eglGetError());
		}

		return true;
	}
	

	/**
	 * mLastError is not cleared first, so an older error makes this return false. For example,
	 * pbuffer creation fails and sets 1; the SurfaceTexture fallback then succeeds, but 1 != 0
	 * still yields false.
	 */
	public boolean attchOffScreenSurface() {
		mContextQueue.runSync(new ProcessQueue.ExecuteBlock() {

			@Override
			public void execute() {
				if (!createPbufferSurfaceInternal()) {
					Log.e(logTag, "create pbuffer suface error.");
					if (mSurafceTexture != null) {
						mSurafceTexture.destroy();
						mSurafceTexture = null;
					}

					// fall back to a window surface backed by an offscreen SurfaceTexture
					mSurafceTexture = new GLSurfaceTexture();
					if (!attachSurfaceTextureInternal(mSurafceTexture.getSurfaceTexture())) {
						Log.e(logTag, "create surface texture surface failed.");
						// Returning here skips the drain below, so deferred blocks stay pending.
						return;
					}				
				}
				
				while (mPreExcuteBlockQueue != null && mPreExcuteBlockQueue.size() > 0) {
					// Pending blocks run inline inside this same queue block, right after the
					// surface is made current.
					mPreExcuteBlockQueue.poll().execute();
				}
			}
		});
		
		mCurDisplayWindow = null;
		return mLastError == FAST_IMAGE_CONTEXT_ERROR_EGL_NO_ERROR;
	}

	/**
	 * Same steps as createPbufferSurfaceInternal, but it also resets mCurDisplayWindow and drains
	 * pending blocks one at a time with runSync.
	 */
	public void createPbufferSurface() {
		mContextQueue.runSync(new ProcessQueue.ExecuteBlock() {

			@Override
			public void execute() {
				if (mEglSurface != EGL14.EGL_NO_SURFACE) {
					EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
					mEglSurface = EGL14.EGL_NO_SURFACE;
				}

				final int[] surfaceAttribs = { EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE };
				try {
					mEglSurface = EGL14.eglCreatePbufferSurface(mEglDisplay, mEglConfig, surfaceAttribs, 0);
				} catch (IllegalArgumentException ex) {
					Log.e(logTag, "eglCreateWindowSurface:" + ex);
					mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_SURAFCE;
					return;
				}
				if (mEglSurface == EGL14.EGL_NO_SURFACE) {
					Log.e(logTag, "egl create pbuffer surface failed." + EGL14.eglGetError());
					mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_SURAFCE;
					return;
				}

				int[] value = new int[2];
				EGL14.eglQuerySurface(mEglDisplay, mEglSurface, EGL14.EGL_WIDTH, value, 0);
				Log.i(logTag, "width:" + value[0]);
				EGL14.eglQuerySurface(mEglDisplay, mEglSurface, EGL14.EGL_HEIGHT, value, 0);
				Log.i(logTag, "height:" + value[0]);

				if (!EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
					mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_MAKE_CURRENT;
					Log.w(logTag, "eglMakeCurrent:" + EGL14.eglGetError());
				}
			}
		});
		mCurDisplayWindow = null;

		while (mPreExcuteBlockQueue.size() > 0) {
			mContextQueue.runSync(mPreExcuteBlockQueue.poll());
		}

	}
	
	
	/**
	 * The old surface is destroyed before the new one is created. mCurDisplayWindow is set to the
	 * view even when creation failed.
	 */
	public void attchTextureView(final TextureView textureView) {
		mContextQueue.runSync(new ProcessQueue.ExecuteBlock() {
			
			@Override
			public void execute() {
				if (mCurDisplayWindow != null) {
					Log.i(logTag, "detach from window:" + mCurDisplayWindow.getClass().getName());
				}

				if (mEglSurface != EGL14.EGL_NO_SURFACE) {
					EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
				}

				int[] surfaceAttribs = { EGL14.EGL_NONE };

				try {
					// getSurfaceTexture returns null until the TextureView's texture is available;
					// in that case eglCreateWindowSurface throws IllegalArgumentException, which
					// is caught below.
					mEglSurface = EGL14.eglCreateWindowSurface(mEglDisplay, mEglConfig, textureView.getSurfaceTexture(), surfaceAttribs, 0);
				} catch (IllegalArgumentException ex) {
					Log.e(logTag, "eglCreateWindowSurface:" + ex);
					mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_SURAFCE;
					return;
				}
				if (mEglSurface == EGL14.EGL_NO_SURFACE) {
					Log.e(logTag, "egl attach texture view failed." + EGL14.eglGetError());
					mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_SURAFCE;
					return;
				}

				int[] value = new int[2];
				EGL14.eglQuerySurface(mEglDisplay, mEglSurface, EGL14.EGL_WIDTH, value, 0);
				Log.e(logTag, "width:" + value[0]);
				EGL14.eglQuerySurface(mEglDisplay, mEglSurface, EGL14.EGL_HEIGHT, value, 0);
				Log.e(logTag, "height:" + value[0]);

				if (!EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
					Log.w(logTag, "eglMakeCurrent:" + EGL14.eglGetError());
					mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_MAKE_CURRENT;
				}
			}
		});
		mCurDisplayWindow = textureView;
		Log.e(logTag, "pre execute block queue size:" + mPreExcuteBlockQueue.size());
		while (mPreExcuteBlockQueue.size() > 0) {
			mContextQueue.runAsync(mPreExcuteBlockQueue.poll());
		}
		
	}

	/**
	 * Builds the window surface from the SurfaceView's SurfaceHolder. Pending blocks are drained
	 * with runSync, unlike attchTextureView, which uses runAsync.
	 */
	public void attchSurfaceView(final SurfaceView surfaceView) {

		mContextQueue.runSync(new ProcessQueue.ExecuteBlock() {

			@Override
			public void execute() {
				if (mCurDisplayWindow != null) {
					Log.i(logTag, "detach from window:" + mCurDisplayWindow.getClass().getName());
				}

				if (mEglSurface != EGL14.EGL_NO_SURFACE) {
					EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
				}

				int[] surfaceAttribs = { EGL14.EGL_NONE };

				try {
					mEglSurface = EGL14.eglCreateWindowSurface(mEglDisplay, mEglConfig, surfaceView.getHolder(), surfaceAttribs, 0);
				} catch (IllegalArgumentException ex) {
					Log.e(logTag, "eglCreateWindowSurface:" + ex);
					mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_SURAFCE;
					// Resetting to EGL_NO_SURFACE routes the exception case into the shared
					// failure check below.
					mEglSurface = EGL14.EGL_NO_SURFACE;
				}
				if (mEglSurface == EGL14.EGL_NO_SURFACE) {
					Log.e(logTag, "egl create pbuffer surface failed." + EGL14.eglGetError());
					mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_SURAFCE;
					return;
				}

				int[] value = new int[2];
				EGL14.eglQuerySurface(mEglDisplay, mEglSurface, EGL14.EGL_WIDTH, value, 0);
				Log.e(logTag, "width:" + value[0]);
				EGL14.eglQuerySurface(mEglDisplay, mEglSurface, EGL14.EGL_HEIGHT, value, 0);
				Log.e(logTag, "height:" + value[0]);

				if (!EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
					Log.w(logTag, "eglMakeCurrent:" + EGL14.eglGetError());
					mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_MAKE_CURRENT;
				}
			}
		});
		mCurDisplayWindow = surfaceView;
		while (mPreExcuteBlockQueue.size() > 0) {
			mContextQueue.runSync(mPreExcuteBlockQueue.poll());
		}
	
	}

	/**
	 * Attribute of the EGL_ANDROID_recordable extension, which EGL14 has no constant for. It asks
	 * for a config whose surfaces can feed a video encoder.
	 */
	private static final int EGL_RECORDABLE_ANDROID = 0x3142;

	/**
	 * Order matters: display, initialize, bind the ES API, choose a config, then create the
	 * context. Each step after eglGetDisplay records its own error code before throwing, so the
	 * method only ever returns true.
	 */
	private boolean initEGLContext() {
		mEglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
		if (mEglDisplay == EGL14.EGL_NO_DISPLAY) {
			throw new RuntimeException("eglGetDisplay failed.");
		}

		final int version[] = new int[2];
		// eglInitialize writes the major version into version[0] and the minor version into
		// version[1].
		if (!EGL14.eglInitialize(mEglDisplay, version, 0, version, 1)) {

			mEglDisplay = EGL14.EGL_NO_DISPLAY;
			mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_INITIALIZE;
			throw new RuntimeException("eglInitialize failed.");
		}
		EGL14.eglBindAPI(EGL14.EGL_OPENGL_ES_API);

		mEglConfig = getConfig(false, true);
		if (mEglConfig == null) {
			mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_CHOOSE_CONFIG;
			throw new RuntimeException("choose config failed");
		}
		mEglContext = createContext(mSharedContext);
		if (mEglContext == EGL14.EGL_NO_CONTEXT) {
			mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_CONTEXT;
			throw new RuntimeException("create egl context failed."+EGL14.eglGetError());
		}

		return true;
	}

	/**
	 * The base attributes fill slots 0 to 9 and the optional pairs start at offset 10. Example: no
	 * depth and recordable on API 18 or later puts EGL_RECORDABLE_ANDROID and 1 in slots 10 and
	 * 11, leaving offset 12 as the terminator.
	 */
	private EGLConfig getConfig(final boolean with_depth_buffer, final boolean isRecordable) {
		// trailing EGL_NONE slots leave room for the optional depth and recordable attributes
		int[] attribute_list = { EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
								 EGL14.EGL_RED_SIZE, 8,
								 EGL14.EGL_GREEN_SIZE, 8,
								 EGL14.EGL_BLUE_SIZE, 8, 
								 EGL14.EGL_ALPHA_SIZE, 8, 
								 EGL14.EGL_NONE, EGL14.EGL_NONE, EGL14.EGL_NONE, EGL14.EGL_NONE, EGL14.EGL_NONE, EGL14.EGL_NONE, EGL14.EGL_NONE };

		int offset = 10;
		if (with_depth_buffer) {
			attribute_list[offset++] = EGL14.EGL_DEPTH_SIZE;
			attribute_list[offset++] = 16;
		}

		if (isRecordable) {
			if (Build.VERSION.SDK_INT >= 18) {
				attribute_list[offset++] = EGL_RECORDABLE_ANDROID;
				attribute_list[offset++] = 1;
			}
		}

		// Resets every slot from offset onward to EGL_NONE, so the list ends right after the last
		// pair that was added. With depth and recordable both set, offset reaches 16, the last of
		// the 17 slots.
		for (int i = attribute_list.length - 1; i >= offset; i--) {
			attribute_list[i] = EGL14.EGL_NONE;
		}

		EGLConfig[] configs = new EGLConfig[1];
		int[] numConfigs = new int[1];
		// At most one config is requested. If the call succeeds but matches none, configs[0] stays
		// null, and initEGLContext turns that into a choose-config error.
		if (!EGL14.eglChooseConfig(mEglDisplay, attribute_list, 0, configs, 0, configs.length, numConfigs, 0)) {
			Log.w(logTag, "unable to find RGBA8888 /  EGLConfig");
			return null;
		}

		return configs[0];
	}

	private EGLContext createContext(final EGLContext shared_context) {
		// Requests an OpenGL ES 2 context. Passing EGL_NO_CONTEXT as shared_context creates one
		// that shares no objects.
		int[] attrib_list = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE };

		return EGL14.eglCreateContext(mEglDisplay, mEglConfig, shared_context, attrib_list, 0);
	}

}
