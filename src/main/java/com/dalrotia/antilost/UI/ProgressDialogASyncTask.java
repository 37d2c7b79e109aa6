/*
 * Runs a subclass's doInBackground on an AsyncTask thread while a non-cancelable, indeterminate
 * progress dialog is up. The private Task forwards each AsyncTask callback to the outer method of
 * the same name: onPreExecute shows the dialog on the calling thread, publishProgress reaches
 * onProgressUpdate, and onPostExecute dismisses the dialog when the result arrives.
 */
package com.dalrotia.antilost.UI;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * 带进度框的异步任务(AsyncTask<String, String, String>)：执行前显示，执行完关闭。
 * 包装而不继承AsyncTask，子类的execute(null)才不会和AsyncTask.execute(Runnable)混淆。
 */
public abstract class ProgressDialogASyncTask {

	protected ProgressDialog progressDialog;
	/**
	 * There is one AsyncTask per wrapper, and AsyncTask runs an instance only once, so a second
	 * execute on the same object throws IllegalStateException.
	 */
	private final Task task = new Task();

	public ProgressDialogASyncTask(Context context) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
	}

	public void setMessage(String message) {
		if (progressDialog != null) {
			progressDialog.setMessage(message);
		}
	}

	/**
	 * Returning this lets creation, execute and later use chain in one expression.
	 */
	public final ProgressDialogASyncTask execute(String... params) {
		task.execute(params);
		return this;
	}

	protected final void publishProgress(String... values) {
		task.progress(values);
	}

	protected abstract String doInBackground(String... params);

	/**
	 * Subclasses that override this or onPostExecute must call super, or the dialog is never shown
	 * or never dismissed.
	 */
	protected void onPreExecute() {
		progressDialog.show();
	}

	protected void onProgressUpdate(String... values) {
	}

	protected void onPostExecute(String result) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	private class Task extends AsyncTask<String, String, String> {
		void progress(String... values) {
			publishProgress(values);
		}

		@Override
		protected void onPreExecute() {
			ProgressDialogASyncTask.this.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return ProgressDialogASyncTask.this.doInBackground(params);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			ProgressDialogASyncTask.this.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			ProgressDialogASyncTask.this.onPostExecute(result);
		}
	}
}
