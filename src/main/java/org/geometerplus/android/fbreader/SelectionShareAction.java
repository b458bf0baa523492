/*
 * Shares the selected text by posting it, with the open book's title and authors, to a share
 * service, then shows the returned string as a QR code in a popup near the selection. run checks
 * Wi-Fi first and shows an alert if it is not connected; otherwise it takes the selected snippet
 * and hands it to PostShareAsyncTask. The task builds and places the popup on the calling thread
 * and calls getReultForHttpPost in the background, which gets its client from getNewHttpClient and
 * SSLSocketFactoryEx. When the request finishes, the progress view is replaced by the QR image or
 * an error message; dismissing the popup clears the selection and cancels the task.
 */
package org.geometerplus.android.fbreader;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Iterator;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.fbreader.util.FBLog;
import org.geometerplus.fbreader.book.Author;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.util.TextSnippet;
import org.geometerplus.zlibrary.text.view.ZLTextView;
import org.geometerplus.zlibrary.ui.android.R;
import org.json.JSONObject;

public class SelectionShareAction extends FBAndroidAction {
	
	private static final String TAG = "SelectionShareAction";
	
	private final ConnectivityManager connectivityManager;
	/**
	 * Refreshed at the start of every run and read only there.
	 */
	private NetworkInfo wifiNetworkInfo;

	SelectionShareAction(FBReader baseActivity, FBReaderApp fbreader) {
		super(baseActivity, fbreader);
		// Looked up once per action instance and reused for every run.
		connectivityManager = (ConnectivityManager) baseActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	
	@Override
	protected void run(Object ... params) {
		// Only the Wi-Fi network is queried, so a device online through another network type still
		// takes the alert path.
		wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    	FBLog.d(TAG, "[run] network connection: "+wifiNetworkInfo.isConnected());
		if(!wifiNetworkInfo.isConnected()){
			// Without Wi-Fi, the selection and its flag are both cleared before the alert so
			// nothing stays highlighted.
			Reader.getTextView().clearSelection();
			Reader.getTextView().clearSelectionFlag();
			final TextAlertDialog.Builder builder = new TextAlertDialog.Builder(BaseActivity);
			builder.setTitle(R.string.alert_title_network);
			builder.setMessage(R.string.alert_message_network);
			builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			return;
		}
		TextSnippet snippet = Reader.getTextView().getSelectedSnippet("<br>&nbsp;&nbsp;&nbsp;&nbsp;");
		// A null snippet ends the action without changing the selection.
		if(snippet == null)
			return;
		
		// Only the flag is reset here; the highlight stays on screen until the popup's dismiss
		// listener calls clearSelection.
		Reader.getTextView().clearSelectionFlag();
		// Empty defaults keep the bookName and author keys in the request even when no book is
		// open.
		String mBookName = "";
		String mBookAuthor = "";
		if(Reader.getCurrentBook() != null){
			mBookName = Reader.getCurrentBook().getTitle();
			Iterator<Author> iterator = Reader.getCurrentBook().authors().iterator();
			// Names are joined with ", " only between entries: authors A and B give "A, B", a
			// single author gets no comma, and no authors leaves the empty string.
			while (iterator.hasNext()) {
				mBookAuthor += iterator.next().DisplayName;
				if (iterator.hasNext()) mBookAuthor += ", ";
			}
			
		}
		String shareUrl = com.lornebex.sxreader.student.consts.URLConfig.at("http://203.0.113.10:9010/sxreader/eink/shareArticle");
        // execute runs onPreExecute on the calling thread, so the popup is shown before the
        // request is sent.
        new PostShareAsyncTask(shareUrl, mBookName, mBookAuthor,
        		snippet.getText()).execute();
	}
	
	/**
	 * Sends a JSON body with bookName, author (taken from the title parameter) and content, plus
	 * userId and bookInfoId when FBReader.mSyncBook is set. It returns the response body only for
	 * status 200 or 201 and returns the empty string for any other status or any exception. The
	 * call blocks on the network, so it is made only from doInBackground.
	 */
	private String getReultForHttpPost(String requestHttp, String bookName, String title, String body) {
		FBLog.d(TAG, "[getReultForHttpPost] path: "+requestHttp+", bookName: "+bookName+", author: "+title+", content: "+body);
		String result = "";

		HttpPost httpPost = new HttpPost(requestHttp);
		HttpClient httpClient = getNewHttpClient();
		try {
			JSONObject jsonObject = new JSONObject();
			
			jsonObject.put("bookName", bookName);
			jsonObject.put("author", title);
			jsonObject.put("content", body);
			if(FBReader.mSyncBook != null){
				jsonObject.put("userId", FBReader.mSyncBook.getUserId());
				jsonObject.put("bookInfoId", FBReader.mSyncBook.getUserBookId());
			}
			// UTF-8 is given explicitly because StringEntity otherwise encodes as ISO-8859-1,
			// which would mangle non-Latin selected text.
			StringEntity requestEntity = new StringEntity(jsonObject.toString(), HTTP.UTF_8);
			httpPost.setEntity(requestEntity);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			int responseStatus = httpResponse.getStatusLine().getStatusCode();
			FBLog.d(TAG, "[getReultForHttpPost] HttpResponse status: " + responseStatus);
			if (responseStatus == 200 || responseStatus == 201) {
				result = EntityUtils.toString(httpResponse.getEntity(),
						HTTP.UTF_8);
			}
		} catch (Exception e) {
			FBLog.d(TAG, "[getReultForHttpPost] Exception: "+e.toString());
		} finally {
			// Each call builds its own client, so shutting down its connection manager in finally
			// releases the connection on success and failure alike.
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}
	
	/**
	 * Configures HTTP/1.1 with a UTF-8 content charset, plain http on port 80 and https on 443
	 * through SSLSocketFactoryEx, behind a thread-safe connection manager. Any exception while
	 * preparing the key store or socket factory falls back to a DefaultHttpClient with default
	 * settings.
	 */
	private HttpClient getNewHttpClient() {   
		try {        
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());       
			// A KeyStore must be loaded before use; a null stream and password give an empty
			// store.
			trustStore.load(null, null);          
			SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore); 
			// createSocket calls this verifier itself for layered connections.
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER); 
			HttpParams params = new BasicHttpParams();        
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);      
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);          
			SchemeRegistry registry = new SchemeRegistry();       
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));        
			registry.register(new Scheme("https", sf, 443));           
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);            
			return new DefaultHttpClient(ccm, params);        
		} catch (Exception e) {       
			return new DefaultHttpClient();   
		}
	}

	/**
	 * Sends both unconnected and layered socket creation through its own TLS context instead of
	 * the superclass's.
	 */
	class SSLSocketFactoryEx extends SSLSocketFactory {          
		/**
		 * The field initializer runs before the constructor body, and its NoSuchAlgorithmException
		 * is covered by the constructor's throws clause.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");             public SSLSocketFactoryEx(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, 
				KeyStoreException, UnrecoverableKeyException {            
			super(truststore);               
			// default key and trust managers, so server certificates are checked against the system store
			sslContext.init(null, null, null);        
		}         
		@Override       
		public Socket createSocket(Socket socket, String host, int port,        
				boolean autoClose) throws IOException {        
			Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host,        
					port, autoClose);    
			// layered sockets bypass the superclass, so the host name is verified here
			getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
			return sslSocket;
		}            
		@Override    
		public Socket createSocket() throws IOException {          
			// Returns an unconnected socket from the same context; the connection manager connects
			// it later.
			return sslContext.getSocketFactory().createSocket();     
		} 
	} 
	
	/**
	 * The view fields are set in onPreExecute and read in onPostExecute, both on the UI thread,
	 * while mBitmap is written in doInBackground and read only afterwards.
	 */
	private class PostShareAsyncTask extends AsyncTask<Void, Void, Void> {

        private View mContentView;
        private LinearLayout mProgress;
        private ImageView mProgressIcon;
        private TextView mProgressMessage;

	    private ImageView mImageView;
        private Bitmap mBitmap;

        private String mRequestHttp;
        private String mBookName;
        private String mBookAuthor;
        private String mShareContent;

        /**
         * QR size in pixels, used both to encode the code and to place the popup.
         */
        private int mQRWidth = 150;
        private int mQRHeight = 150;

		public PostShareAsyncTask(String requestHttp, String bookName,
				  String bookAuthor, String shareContent) {
            mRequestHttp = requestHttp;
            mBookName = bookName;
            mBookAuthor = bookAuthor;
            mShareContent = shareContent;
            // mBitmap stays null unless doInBackground encodes a response, and onPostExecute
            // treats null as failure.
            mBitmap = null;
		}

		@Override
		protected void onPreExecute() {
			FBLog.d(TAG, "[PostShareAsyncTask->onPreExecute]");
			super.onPreExecute();

            mContentView = LayoutInflater.from(BaseActivity)
                    .inflate(R.layout.qrcode_dialog, null);
            mProgress = (LinearLayout) mContentView.findViewById(R.id.progress_layout);
            mProgressIcon = (ImageView) mContentView.findViewById(R.id.progress_icon);
            mProgressMessage = (TextView) mContentView.findViewById(R.id.progress_message);
            mImageView = (ImageView) mContentView.findViewById(R.id.img_qr);

            // place the popup above the selection when there is no room for it below
            ZLTextView textView = Reader.getTextView();
            int y = textView.getSelectionEndY();
            // Example: with a context height of 800, a selection ending at y 700 meets 700 >= 650,
            // so the popup goes to 700 - 180 = 520; a selection ending at 300 puts it at 320.
            if (y >= (textView.getContextHeight() - mQRHeight)) {
                y -= mQRHeight + 30;
            } else {
                y += 20;
            }
            PopupWindow qrWindow = new PopupWindow(mContentView,
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
            qrWindow.
                    setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            Reader.getTextView().clearSelection();
                            // cancel(true) may interrupt the running request, and a cancelled task
                            // calls onCancelled instead of onPostExecute.
                            PostShareAsyncTask.this.cancel(true);
                        }
                    });
            // A background drawable is set so the focusable popup closes on an outside touch or
            // the back key, which also fires the dismiss listener.
            qrWindow.setBackgroundDrawable(new ColorDrawable());
            qrWindow.showAtLocation(BaseActivity.myRootView,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);
		}

		@Override
		protected Void doInBackground(Void... params) {
			FBLog.d(TAG, "[PostShareAsyncTask->doInBackground]");

            String responseHttp = getReultForHttpPost(
                    mRequestHttp, mBookName, mBookAuthor, mShareContent);
			// Quotes are stripped from the body, so a JSON string response such as "abc" becomes
			// abc. A failed request yields the empty string, which skips encoding.
			responseHttp = responseHttp.replace("\"", "");
			FBLog.d(TAG, "[PostShareAsyncTask->doInBackground] responseHttp: " + responseHttp);
            if (!TextUtils.isEmpty(responseHttp)) {
                mBitmap = QrCodeEncodingUtils.createQRCode(responseHttp,
                        mQRWidth, mQRHeight, null);
            }
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			FBLog.d(TAG, "[PostShareAsyncTask->onPostExecute]");
			super.onPostExecute(result);
            if (mBitmap != null) {
                mImageView.setImageBitmap(mBitmap);
                mImageView.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.GONE);
                // Runs only after a QR code was produced.
                Reader.addSelectionBookdigest();
            } else {
                FBLog.d(TAG, "[PostShareAsyncTask->onPostExecute] Request QR Code Failed");
                // On failure, the progress layout stays visible and shows the error icon and
                // message.
                mProgressIcon.setImageResource(R.drawable.ic_progress_err_icon);
                mProgressMessage.setText(R.string.option_share_make_code_failed);
            }
		}

		@Override
		protected void onCancelled() {
			FBLog.d(TAG, "[PostShareAsyncTask->onCancelled]");
			super.onCancelled();
		}

	}
}
