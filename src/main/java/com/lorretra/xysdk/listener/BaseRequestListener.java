/*
 * A request callback base whose onSuccess and onFailure do nothing, plus mutable error state made
 * of a success flag, an error code and a reason. The set*Error helpers fill that state with one of
 * the RESULT_* codes and a message. The state starts as success with code 0 and an empty reason
 * until a helper marks a failure; subclasses override the callbacks.
 */
package com.lorretra.xysdk.listener;

/**
 * 封装错误信息
 *
 */
public class BaseRequestListener<T> implements OnRequestListener<T> {
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_JSON_ERROR = 1;
	public static final int RESULT_PARSING_ERROR = 2;
	public static final int RESULT_EXCEPTION = 3;
	public static final int RESULT_RC_ERROR = 4;

	private boolean success = true;
	/**
	 * 错误码 0 表示成功
	 */
	private int errorCode = 0;
	/**
	 * 错误原因
	 */
	private String errorReason = "";

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorReason() {
		return errorReason;
	}

	public void setErrorReason(String errorReason) {
		this.errorReason = errorReason;
	}

	@Override
	public void onSuccess(T t) {

	}

	@Override
	public void onFailure(int errorCode, String errorReason) {

	}

	public boolean isJsonValid(String jsonContent) {
		// Only null or empty text counts as invalid; blank or malformed JSON passes this check.
		return !(jsonContent == null || jsonContent.length() <= 0);
	}

	public void setJsonError() {
		// Each error helper sets all three fields together, so a false isSuccess always comes with
		// a matching code and reason.
		setSuccess(false);
		setErrorCode(RESULT_JSON_ERROR);
		setErrorReason("访问失败");
	}

	public void setEntityError() {
		setSuccess(false);
		setErrorCode(RESULT_PARSING_ERROR);
		setErrorReason("Gson转换出错");
	}

	public void setException(String msg) {
		setSuccess(false);
		setErrorCode(RESULT_EXCEPTION);
		setErrorReason(msg);
	}
	
	public void setRcError(int rc) {
		setSuccess(false);
		setErrorCode(RESULT_RC_ERROR);
		// The reason embeds the raw rc value, e.g. rc 5 gives "rc错误: 5".
		setErrorReason("rc错误: " + rc);
	}
}
