/*
 * Sends the book-rating screens' REST calls on background AsyncTasks and hands each outcome to a
 * CallBack on the main thread. Read calls build a URL and run HttpGetRequestAsyncTask, which turns
 * a 200 or 201 JSON body into the model class chosen by HttpGetType. Write calls run
 * HttpPostRequestAsyncTask, which sends either a JSON POST, whose reply text is kept, or a
 * bodiless DELETE. Every request builds its own HttpClient through getNewHttpClient and shuts its
 * connection manager down when finished, so requests share no connection state. A caller learns
 * the outcome only from BackResult.state and BackResult.object inside its callback.
 */
package org.geometerplus.android.fbreader.bookrating;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import com.lornebex.sxreader.student.net.util.GsonUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.fbreader.util.FBLog;
import org.json.JSONObject;

public class BookRatingManager {

	/**
	 * Base for the book detail and collection endpoints (getBookDetails, getBookDetailsAction,
	 * collectBook, deleteBookCollections); the literal goes through URLConfig.at before use.
	 */
	private final static String SERVER_URL = com.lornebex.sxreader.student.consts.URLConfig.at("http://203.0.113.10:9006/rest/sxreader/");
	/**
	 * Base for the reading-info, comment, dialog and like endpoints.
	 */
	private final static String BOOK_SERVER_URL = com.lornebex.sxreader.student.consts.URLConfig.at("http://203.0.113.10:9010/rest/sxreader/");

	private final static String TAG = "BookRatingManager";
	private Context mContext;
	private static BookRatingManager sInstance;

	public BookRatingManager(Context context) {
		mContext = context;
	}

	/**
	 * Creates the shared instance lazily under the class lock; the context of the first call is
	 * the one kept, and contexts passed on later calls are ignored.
	 */
	public static BookRatingManager getInstance(Context context) {
		synchronized (BookRatingManager.class) {
			if (sInstance == null) {
				sInstance = new BookRatingManager(context);
			}
		}
		return sInstance;
	}


	/**
	 * Runs one GET off the main thread: doInBackground fills this task's own BackResult through
	 * httpGetRequest, and onPostExecute, which AsyncTask runs on the main thread, passes it to the
	 * callback. If the task is cancelled, onPostExecute is skipped, so the callback never fires.
	 */
	private class HttpGetRequestAsyncTask extends
			AsyncTask<Void, Void, Void> {
		private String serverUrl;
		private CallBack callBack;
		private HttpGetType httpGetType;
		private BackResult result;

		public HttpGetRequestAsyncTask(HttpGetType httpGetType, String url,
									   CallBack callBack) {
			this.httpGetType = httpGetType;
			this.serverUrl = url;
			this.callBack = callBack;
			this.result = new BackResult();
		}

		@Override
		protected void onPreExecute() {
			FBLog.d(TAG, "[HttpGetRequestAsyncTask->onPreExecute]");
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			FBLog.d(TAG, "[HttpGetRequestAsyncTask->doInBackground]");
			httpGetRequest(httpGetType, serverUrl, result);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			FBLog.d(TAG, "[HttpGetRequestAsyncTask->onPostExecute]");
			super.onPostExecute(aVoid);
			if (callBack != null) {
				callBack.onBack(result);
			}
		}

		@Override
		protected void onCancelled() {
			FBLog.d(TAG, "[HttpGetRequestAsyncTask->onCancelled]");
			super.onCancelled();
		}
	}

	/**
	 * The path is getReadInfo/{bookId}/{userId}; the GET_BOOK_INFO type makes httpGetRequest parse
	 * the reply as BookDataModel.
	 */
	public void getReadInfo(String userId, String bookId, CallBack callBack) {
		String serverUrl = BOOK_SERVER_URL + "getReadInfo/" + bookId + "/"
				+ userId;
		new HttpGetRequestAsyncTask(HttpGetType.GET_BOOK_INFO, serverUrl,
				callBack).execute();
	}

	/**
	 * Uses GET_BOOK_DETAILS, so the reply becomes a BookInfoModel; userId is sent as a query
	 * parameter rather than a path segment.
	 */
	public void getBookInfo(String userId, String bookId, CallBack callBack) {
		String serverUrl = SERVER_URL + "getBookDetails/" + bookId
				+ "?userId=" + userId;
		new HttpGetRequestAsyncTask(HttpGetType.GET_BOOK_DETAILS, serverUrl,
				callBack).execute();
	}

	/**
	 * Same URL shape as getBookInfo but on the action endpoint, with the reply parsed as
	 * BookInfoActionModel.
	 */
	public void getBookDetailsAction(String userId, String bookId,
			CallBack callBack) {
		String serverUrl = SERVER_URL + "getBookDetailsAction/" + bookId
				+ "?userId=" + userId;
		new HttpGetRequestAsyncTask(HttpGetType.GET_BOOK_DETAILS_ACTION,
				serverUrl, callBack).execute();
	}

	/**
	 * Requests one page of comments; for example indexPage 2 and pageSize 10 end the URL with
	 * getComments/{bookId}/{userId}?name=book&indexPage=2&pageSize=10, and the reply is parsed as
	 * RatingDataModel.
	 */
	public void getComments(String userId, String bookId, final int indexPage, final int pageSize, final CallBack callBack) {
		String serverUrl = BOOK_SERVER_URL + "getComments/" + bookId + "/"
				+ userId + "?name=book&indexPage="+indexPage+"&pageSize="+pageSize;
		new HttpGetRequestAsyncTask(HttpGetType.GET_COMMENTS, serverUrl,
				callBack).execute();
	}

	/**
	 * Fetches the reply thread of one comment, parsed as RatingDialogDataModel.
	 */
	public void getCommentDialogs(String userId, String commentId,
			CallBack callBack) {
		String serverUrl = BOOK_SERVER_URL + "getCommentDialogs/" + commentId
				+ "/" + userId + "?name=book";
		new HttpGetRequestAsyncTask(HttpGetType.GET_COMMENT_DIALOGS, serverUrl,
				callBack).execute();
	}

	/**
	 * Only status 200 or 201 counts as success: the body is then read as UTF-8, mapped to the
	 * class tied to httpGetType, and state becomes true. Any other status, a network error or a
	 * parse exception sets state false, and object is then not assigned.
	 */
	private void httpGetRequest(HttpGetType httpGetType, String serverUrl,
			BackResult result) {
		HttpGet httpGet = new HttpGet(serverUrl);
		httpGet.addHeader("Content-Type", "application/json");
		HttpClient httpClient = getNewHttpClient();
		try {
			HttpResponse response = httpClient.execute(httpGet);
			final int statusCode = response.getStatusLine().getStatusCode();
			FBLog.d(TAG, "[httpGetRequest] response status: " + statusCode);
			if (statusCode == 200 || statusCode == 201) {
				String jsonStr = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				// This check stands apart from the else-if chain below; because the enum values
				// are distinct, at most one branch assigns object.
				if (httpGetType == HttpGetType.GET_BOOK_INFO) {
					result.object = GsonUtils.toObject(jsonStr,
							BookDataModel.class);
				}
				if (httpGetType == HttpGetType.GET_COMMENTS) {
					result.object = GsonUtils.toObject(jsonStr,
							RatingDataModel.class);
				} else if (httpGetType == HttpGetType.GET_COMMENT_DIALOGS) {
					result.object = GsonUtils.toObject(jsonStr,
							RatingDialogDataModel.class);
				} else if (httpGetType == HttpGetType.GET_BOOK_DETAILS) {
					result.object = GsonUtils.toObject(jsonStr,
							BookInfoModel.class);
				} else if (httpGetType == HttpGetType.GET_BOOK_DETAILS_ACTION) {
					result.object = GsonUtils.toObject(jsonStr,
							BookInfoActionModel.class);
				}
				result.state = true;
			} else {
				result.state = false;
			}
		} catch (Exception e) {
			FBLog.d(TAG, "[httpGetRequest] Exception: " + e.toString());
			result.state = false;
		} finally {
			// The client belongs to this call alone, so shutting down its connection manager
			// releases its sockets on every path, including after an exception.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Marks the book as collected by sending action "1" with the user as both createUserId and
	 * userId. If building the JSON throws, the error is only logged and no task starts, so the
	 * callback is never invoked.
	 */
	public void createCollectBook(String userId, String bookInfoId,
			CallBack callBack) {
		try {
			JSONObject jsonPara = new JSONObject();
			jsonPara.put("bookInfoId", bookInfoId);
			jsonPara.put("action", "1");
			jsonPara.put("createUserId", userId);
			jsonPara.put("userId", userId);
			new HttpPostRequestAsyncTask(SERVER_URL + "collectBook", jsonPara,
					HttpType.POST, callBack).execute();
		} catch (Exception e) {
			FBLog.d(TAG, "[createComment] Exception: " + e.toString());
		}
	}

	/**
	 * Sends an HTTP DELETE with no body; on success the callback gets state true but no object,
	 * since httpDeleteRequest stores none.
	 */
	public void deleteBookCollections(String collectBookId, CallBack callBack) {
		String serverUrl = SERVER_URL + "deleteBookCollections/"
				+ collectBookId;
		new HttpPostRequestAsyncTask(serverUrl, null, HttpType.DELETE,
				callBack).execute();
	}

	/**
	 * Posts a new comment with the star level as score and the same name value "book" that the
	 * comment queries send; a JSON failure is logged and the callback never runs.
	 */
	public void createComment(String userId, String bookId, int level,
			String content, CallBack callBack) {
		try {
			JSONObject jsonPara = new JSONObject();
			jsonPara.put("beCommentedId", bookId);
			jsonPara.put("content", content);
			jsonPara.put("createUserId", userId);
			jsonPara.put("name", "book");
			jsonPara.put("score", level);
			new HttpPostRequestAsyncTask(BOOK_SERVER_URL + "createComment",
					jsonPara, HttpType.POST, callBack).execute();
		} catch (Exception e) {
			FBLog.d(TAG, "[createComment] Exception: " + e.toString());
		}
	}

	/**
	 * Sends a like of type 1 on the comment or dialog given as eventId; the list adapter calls
	 * this when a row's marker is tapped.
	 */
	public void emojiCommentOrDialog(String userId, String commentId,
			CallBack callBack) {
		try {
			JSONObject jsonPara = new JSONObject();
			jsonPara.put("createUserId", userId);
			jsonPara.put("eventId", commentId);
			jsonPara.put("name", "book");
			jsonPara.put("type", 1);
			new HttpPostRequestAsyncTask(BOOK_SERVER_URL
					+ "emojiCommentOrDialog", jsonPara, HttpType.POST, callBack)
					.execute();
		} catch (Exception e) {
			FBLog.d(TAG, "[emojiCommentOrDialog] Exception: " + e.toString());
		}
	}

	/**
	 * Posts a reply in a comment thread; beComment is sent under the key dialogUserId, and
	 * dialogId names the dialog being answered.
	 */
	public void createDialog(String userId, String commentId,
			String beComment, String dialogId, String content,
			CallBack callBack) {
		try {
			JSONObject jsonPara = new JSONObject();
			jsonPara.put("createUserId", userId);
			jsonPara.put("commentId", commentId);
			jsonPara.put("dialogUserId", beComment);
			jsonPara.put("dialogId", dialogId);
			jsonPara.put("content", content);
			jsonPara.put("name", "book");
			new HttpPostRequestAsyncTask(BOOK_SERVER_URL + "createDialog",
					jsonPara, HttpType.POST, callBack).execute();
		} catch (Exception e) {
			FBLog.d(TAG, "[createDialog] Exception: " + e.toString());
		}
	}

	/**
	 * Goes through HttpType.POST with a null body, so httpPostRequest attaches no entity and only
	 * the URL identifies the dialog.
	 */
	public void deleteDialog(String dialogId, CallBack callBack) {
		String serverUrl = BOOK_SERVER_URL + "deleteDialog/" + dialogId
				+ "?name=book";
		new HttpPostRequestAsyncTask(serverUrl, null, HttpType.POST, callBack)
				.execute();
	}

	/**
	 * Carries write requests: doInBackground calls httpPostRequest for POST and httpDeleteRequest
	 * for DELETE, while GET and PUT start no request, so the callback receives the BackResult as
	 * constructed. As with the GET task, the callback runs on the main thread and is skipped on
	 * cancel.
	 */
	private class HttpPostRequestAsyncTask extends
			AsyncTask<Void, Void, Void> {
		private String serverUrl;
		private JSONObject jsonPara;
		private CallBack callBack;
		private BackResult result;
		private HttpType httpType;

		public HttpPostRequestAsyncTask(String serverUrl, JSONObject jsonPara,
										HttpType httpType, CallBack callBack) {
			this.serverUrl = serverUrl;
			this.jsonPara = jsonPara;
			this.callBack = callBack;
			this.httpType = httpType;
			this.result = new BackResult();
		}

		@Override
		protected void onPreExecute() {
			FBLog.d(TAG, "[HttpPostRequestAsyncTask->onPreExecute]");
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			FBLog.d(TAG, "[HttpPostRequestAsyncTask->doInBackground]");
			if (httpType == HttpType.POST) {
				httpPostRequest(serverUrl, jsonPara, result);
			} else if (httpType == HttpType.DELETE) {
				httpDeleteRequest(serverUrl, result);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			FBLog.d(TAG, "[HttpPostRequestAsyncTask->onPostExecute]");
			super.onPostExecute(aVoid);
			if (callBack != null) {
				callBack.onBack(result);
			}
		}

		@Override
		protected void onCancelled() {
			FBLog.d(TAG, "[HttpPostRequestAsyncTask->onCancelled]");
			super.onCancelled();
		}
	}

	/**
	 * Sends jsonPara as a UTF-8 body when it is not null; on 200 or 201 the raw reply string
	 * becomes result.object, left for the caller to parse, and every other outcome sets state
	 * false.
	 */
	private void httpPostRequest(String serverUrl, JSONObject jsonPara,
			BackResult result) {
		HttpPost httpPost = new HttpPost(serverUrl);
		httpPost.addHeader("Content-Type", "application/json");
		HttpClient httpClient = getNewHttpClient();
		try {
			if (jsonPara != null) {
				StringEntity stringEntity = new StringEntity(jsonPara.toString(),
						"UTF-8");
				stringEntity.setContentType("text/json");
				stringEntity.setContentEncoding(new BasicHeader("Content-Type",
						"application/json"));
				httpPost.setEntity(stringEntity);
			}
			HttpResponse response = httpClient.execute(httpPost);
			final int statusCode = response.getStatusLine().getStatusCode();
			FBLog.d(TAG, "[httpPostRequest] response status: " + statusCode);
			if (statusCode == 200 || statusCode == 201) {
				String jsonStr = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				FBLog.d(TAG, "[httpPostRequest] jsonStr: " + jsonStr);
				result.object = jsonStr;
				result.state = true;
			} else {
				result.state = false;
			}
		} catch (Exception e) {
			FBLog.d(TAG, "[httpPostRequest] Exception: " + e.toString());
			result.state = false;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Applies the same 200-or-201 rule as the POST path; the reply body is read and logged but not
	 * stored, so object stays unset.
	 */
	private void httpDeleteRequest(String serverUrl, BackResult result) {
		HttpDelete httpDelete = new HttpDelete(serverUrl);
		httpDelete.addHeader("Content-Type", "application/json");
		HttpClient httpClient = getNewHttpClient();
		try {
			HttpResponse response = httpClient.execute(httpDelete);
			final int statusCode = response.getStatusLine().getStatusCode();
			FBLog.d(TAG, "[httpPostRequest] response status: " + statusCode);
			if (statusCode == 200 || statusCode == 201) {
				String jsonStr = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				FBLog.d(TAG, "[httpPostRequest] jsonStr: " + jsonStr);
				result.state = true;
			} else {
				result.state = false;
			}
		} catch (Exception e) {
			FBLog.d(TAG, "[httpPostRequest] Exception: " + e.toString());
			result.state = false;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Builds a client for a single request: an empty keystore created by load(null, null) goes to
	 * SSLSocketFactoryEx, HTTP/1.1 and UTF-8 are set, and http and https are mapped to ports 80
	 * and 443 on a ThreadSafeClientConnManager. If any step throws, it returns a DefaultHttpClient
	 * with library defaults instead.
	 */
	private HttpClient getNewHttpClient() {
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			trustStore.load(null, null);

			SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			BasicHttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			return new DefaultHttpClient();
		}
	}

	/**
	 * Both createSocket overloads take their sockets from sslContext, so sockets made through them
	 * follow that context's trust setup.
	 */
	class SSLSocketFactoryEx extends SSLSocketFactory {

		SSLContext sslContext = SSLContext.getInstance("TLS");

		public SSLSocketFactoryEx(KeyStore truststore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			// Default trust managers validate server certificates against the system store
			sslContext.init(null, null, null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port,
								   boolean autoClose) throws IOException {
			// Layered form: wraps an already connected socket in TLS for the given host and port;
			// autoClose decides whether closing the TLS socket also closes the underlying one.
			return this.sslContext.getSocketFactory().createSocket(socket,
					host, port, autoClose);
		}

		@Override
		public Socket createSocket() throws IOException {
			// Unconnected form; the connection manager connects it afterwards.
			return this.sslContext.getSocketFactory().createSocket();
		}
	}

	/**
	 * Called on the main thread from onPostExecute; result.state tells success, and result.object
	 * holds a parsed model for reads, a raw string for POSTs, and nothing for DELETEs.
	 */
	public interface CallBack {
		void onBack(BackResult result);
	}

	/**
	 * Selects the model class that httpGetRequest parses the reply into.
	 */
	private enum HttpGetType {
		GET_BOOK_INFO,
		GET_BOOK_DETAILS,
		GET_BOOK_DETAILS_ACTION,
		GET_COMMENTS,
		GET_COMMENT_DIALOGS
	}

	/**
	 * HttpPostRequestAsyncTask acts only on POST and DELETE.
	 */
	private enum HttpType {
		GET,
		POST,
		DELETE,
		PUT
	}

}
