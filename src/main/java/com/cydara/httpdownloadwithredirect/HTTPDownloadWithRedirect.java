/*
 * Downloads a URL over HTTP while following redirects itself, then hands the open response stream
 * to a caller-supplied callback. Each instance is single use: the public entry point starts a
 * background handler thread, which submits the recursive connection logic to a single-thread
 * executor and waits on it with an optional deadline. Error outcomes found during the download are
 * posted back to the handler thread, while the ready stream is delivered on the executor thread.
 * Every success, error or timeout path ends in close(), which marks the instance closed, cancels
 * the work and stops both threads.
 */
package com.cydara.httpdownloadwithredirect;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class HTTPDownloadWithRedirect 
{
	/**
	 * Non-HTTP failure reasons passed to onOtherError; CLOSED is reported after close(),
	 * NOT_NEW_OR_CLOSED when a download was already started on this instance.
	 */
	public enum ERROR
	{
		TIMEOUT,
		URL_EMPTY_OR_NULL,
		CLOSED,
		NOT_NEW_OR_CLOSED,
		INTERNAL_ERROR,
		NO_LOCATION_HEADER_ON_REDIRECT,
		MAX_REDIRECT_REACHED
	}

	/**
	 * Early argument errors are reported on the calling thread, timeouts and posted failures on
	 * the handler thread, and onInputStreamReady on the executor thread; isRedirect is true once
	 * at least one redirect was followed.
	 */
	public interface DownloadCallback
	{
		void onOtherError(ERROR err, String message, boolean isRedirect, String url);
		void onHTTPError(int error, boolean isRedirect, String url);
		void onInputStreamReady(BufferedInputStream is, Map<String, List<String>> headerFields, boolean isRedirect, String url);
	}

	/**
	 * Static counter giving each instance a distinct id, used only to name its handler thread.
	 */
	private static long nextId = 0;
	private final long id;

	private String LOGTAG;
	private HandlerThread mHandlerThread = null;
	private Handler mHandler = null;
	private ExecutorService mExService = null;
	private final Object mExServiceLock = new Object();
	private HttpURLConnection mUrlConnection = null;
	private BufferedInputStream mInputStream = null;
	/**
	 * Set once by close() and never reset, so an instance cannot be reused.
	 */
	private boolean mIsClosed = false;

	private FutureTask<Void> mFutureTask;

	public HTTPDownloadWithRedirect()
	{
		this( null );
	}
	/**
	 * className is used only as the log tag; null falls back to the simple class name.
	 */
	public HTTPDownloadWithRedirect(String className)
	{
		LOGTAG = className != null? className : HTTPDownloadWithRedirect.class.getSimpleName();

		this.id = nextId;
		nextId++;
	}

	public void getDownloadInputStream(final String currentUrl, final int maxRedirect, final long timeout, final DownloadCallback callback)
	{
		// Input invalid
		if ( mIsClosed )
		{
			if(callback!=null) callback.onOtherError(ERROR.CLOSED, null, false, currentUrl);
			return;
		}

		// A live handler or thread means a download was already started on this instance.
		if ( mHandler != null || mHandlerThread != null )
		{
			if(callback!=null) callback.onOtherError(ERROR.NOT_NEW_OR_CLOSED, null, false, currentUrl);
			return;
		}
		// An empty or blank URL also closes the instance, so a retry needs a new object.
		if( currentUrl == null || currentUrl.trim().length() == 0 )
		{
			if(callback!=null) callback.onOtherError(ERROR.URL_EMPTY_OR_NULL, null, false, currentUrl);
			close();
			return;
		}

		// The deadline counts from this call, so any delay before the handler thread runs is taken
		// from the timeout.
		final long methodStart = SystemClock.elapsedRealtime();
		synchronized( HTTPDownloadWithRedirect.this )
		{
			mHandlerThread = new HandlerThread("T"+currentUrl.hashCode()+new Random().nextInt()+id, android.os.Process.THREAD_PRIORITY_BACKGROUND);
			mHandlerThread.start();
			mHandler = new Handler( mHandlerThread.getLooper() );

			mHandler.post( new Runnable()
			{
				@Override
				public void run()
				{
					mFutureTask = new FutureTask<Void>( new Callable<Void>()
					{
						@Override
						public Void call()
						{
							getDownloadInputStream( currentUrl, false, maxRedirect, callback );
							return null;
						}
					} );

					synchronized( HTTPDownloadWithRedirect.this )
					{
						// The network work runs on its own executor so the handler thread stays
						// free to wait on it with a deadline.
						mExService = Executors.newSingleThreadExecutor();

						mExService.execute( mFutureTask );
					}

					try
					{
						// Negative timeout waits without limit; e.g. start at 1000 ms, timeout
						// 5000, handler runs at 1020 gives remainTimeout 1000+5000-1020 = 4980 ms.
						if( timeout >= 0 )
						{
							long remainTimeout = methodStart + timeout - SystemClock.elapsedRealtime();
							if( remainTimeout > 0 )
							{
								mFutureTask.get(remainTimeout, TimeUnit.MILLISECONDS);
							}
							else
							{
								// Timeout already used up (e.g. timeout 0): the task was
								// submitted, and close() cancels it.
								if ( callback != null && !mIsClosed )
									callback.onOtherError( ERROR.TIMEOUT, null, false, currentUrl );
								close();
							}
						}
						else
							mFutureTask.get();
					}
					catch(TimeoutException tex)
					{
						if(callback !=null && !mIsClosed) callback.onOtherError(ERROR.TIMEOUT, null, false, currentUrl);
						close();
					}
					catch(Exception ex)
					{
						// The !mIsClosed guard keeps a cancellation caused by close() from
						// producing a second callback.
						if(callback !=null && !mIsClosed) callback.onOtherError(ERROR.INTERNAL_ERROR,  "Exception "+ex.getMessage(), false, currentUrl);
						close();
					}
				}
			} );
		}
	}
	private void getDownloadInputStream( final String currentUrl, final boolean isRedirect, final int maxRedirect, final DownloadCallback callback )
	{
		// Checked on every redirect hop, so closing stops the chain before the next connection.
		if( mIsClosed )
			return;

		try
		{
			final URL url = new URI(currentUrl).toURL();

			Proxy proxy = null;
			try
			{
				// Only the first proxy choice is used; any failure here leaves proxy null and
				// connects directly.
				proxy = ProxySelector.getDefault().select(url.toURI()).get(0);
			}
			catch(Exception exx){}

			if( proxy == null )
				mUrlConnection = (HttpURLConnection) url.openConnection();
			else
				mUrlConnection = (HttpURLConnection) url.openConnection(proxy);
			// Redirects are followed manually so they can be counted against maxRedirect and
			// reported through isRedirect.
			mUrlConnection.setInstanceFollowRedirects( false );
			mUrlConnection.connect();

			final int code = mUrlConnection.getResponseCode();
			if( code == HttpURLConnection.HTTP_OK ) // 200
			{
				mInputStream = new BufferedInputStream(mUrlConnection.getInputStream());
				// The callback runs synchronously here; the stream is meant to be read inside it,
				// because close() is queued afterwards and closes the stream and connection.
				if(callback !=null && !mIsClosed) callback.onInputStreamReady(mInputStream, mUrlConnection.getHeaderFields(), isRedirect, currentUrl);

				synchronized( HTTPDownloadWithRedirect.this )
				{
					// Posted rather than called: the handler thread is blocked in get() until this
					// task returns, so close() runs only after the download task ends.
					if ( mHandler != null && !mIsClosed )
						mHandler.post( new Runnable()
						{
							@Override
							public void run()
							{
								close();
							}
						} );
				}
			}
			else if(code == HttpURLConnection.HTTP_MOVED_PERM || // 301
					code == HttpURLConnection.HTTP_MOVED_TEMP || // 302
					code == HttpURLConnection.HTTP_SEE_OTHER || // 303
					code == 307)  // 307
			{
				// With maxRedirect 2, two redirects are followed (2 to 1 to 0), and a third
				// redirect response reports MAX_REDIRECT_REACHED.
				if(maxRedirect>0)
				{
					final String redirectUriString = mUrlConnection.getHeaderField("Location");
					if( redirectUriString != null )
					{
						mUrlConnection.disconnect();
						mUrlConnection = null;
						getDownloadInputStream( new URI(currentUrl).resolve(redirectUriString).toASCIIString(), true, maxRedirect-1, callback );
					}
					else
					{
						synchronized( HTTPDownloadWithRedirect.this )
						{
							if ( mHandler != null )
							{
								mHandler.post( new Runnable()
								{
									@Override
									public void run()
									{
										if ( callback != null && !mIsClosed )
											callback.onOtherError( ERROR.NO_LOCATION_HEADER_ON_REDIRECT, "HTTP " + code + " redirection", isRedirect, currentUrl );
										close();
									}
								} );
							}
						}
					}
				}
				else
				{
					synchronized( HTTPDownloadWithRedirect.this )
					{
						if ( mHandler != null )
							mHandler.post( new Runnable()
							{
								@Override
								public void run()
								{
									if ( callback != null && !mIsClosed )
										callback.onOtherError( ERROR.MAX_REDIRECT_REACHED, null, isRedirect, currentUrl );
									close();
								}
							} );
					}
				}
			}
			else
			{
				synchronized( HTTPDownloadWithRedirect.this )
				{
					if ( mHandler != null )
						mHandler.post( new Runnable()
						{
							@Override
							public void run()
							{
								if(callback !=null && !mIsClosed) callback.onHTTPError(code, isRedirect, currentUrl);
								close();
							}
						} );
				}
			}
		}
		catch(final Exception ex)
		{
			synchronized( HTTPDownloadWithRedirect.this )
			{
				if ( mHandler != null )
					mHandler.post( new Runnable()
					{
						@Override
						public void run()
						{
							if ( callback != null && !mIsClosed )
								callback.onOtherError( ERROR.INTERNAL_ERROR, "Exception " + ex.getMessage(), isRedirect, currentUrl );
							close();
						}
					} );
			}
		}
	}

	public void close()
	{
		if( mIsClosed )
			return;

		mIsClosed = true;

		// cancel(true) interrupts the executor thread if the download is still running.
		if( mFutureTask != null )
		{
			mFutureTask.cancel(true);
			mFutureTask = null;
		}

		synchronized( HTTPDownloadWithRedirect.this )
		{
			// The single-thread executor runs this cleanup only after the current download task
			// finishes, then shuts itself down.
			if ( mExService != null && !mExService.isShutdown() )
				mExService.submit( new Runnable()
				{
					@Override
					public void run()
					{
						if(mInputStream !=null) try
						{
							mInputStream.close();
						}
						catch(Exception exx){}
						mInputStream = null;
						if(mUrlConnection !=null) try
						{
							mUrlConnection.disconnect();
							mUrlConnection = null;
						}
						catch(Exception exx){}

						synchronized( HTTPDownloadWithRedirect.this )
						{
							if ( mExService != null )
							{
								mExService.shutdownNow();
								mExService = null;
							}
						}
					}
				} );
		}

		synchronized( HTTPDownloadWithRedirect.this )
		{
			if ( mHandler != null )
			{
				// Drops any queued outcome runnables so no callback fires after close, then queues
				// the thread shutdown.
				mHandler.removeCallbacksAndMessages( null );
				mHandler.post( new Runnable()
				{
					@Override
					public void run()
					{
						synchronized( HTTPDownloadWithRedirect.this )
						{
							// quitSafely exists only from API 18; older versions fall back to
							// quit.
							if( Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2 )
								mHandlerThread.quitSafely();
							else
								mHandlerThread.quit();
							mHandlerThread = null;
						}
					}
				} );
				mHandler = null;
			}
		}
	}
}
