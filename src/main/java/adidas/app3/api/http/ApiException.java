package adidas.app3.api.http;

import adidas.app3.util.Loger;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Thrown for API failures; carries either a framework error code, the fields of a JSON error
 * object, or only a plain message.
 */
public class ApiException extends Exception {

	// CONSTANTS
	public static final int ERROR_NO_INTERNET = 1;
	public static final int ERROR_CONNECTION_RESET = 2;
	public static final int ERROR_DATA_STRUCTURE_INVALID = 3;
	public static final int ERROR_ILLEGAL_ARGUMENT = 4;
	public static final int ERROR_ILLEGAL_STATE = 5;
	public static final int ERROR_IO_EXCEPTION = 6;

	// USED VALUES FROM <b>ERROR</b> JSON OBJECT
	private static final String API_RESPANSE_CODE = "code";
	private static final String API_RESPANSE_MESSAGE = "message";
	private static final String API_RESPANSE_STATUS = "status";

	// MEMBERS
	private static final long serialVersionUID = 4429197136060598481L;
	private String apiRespanseCode;
	private String apiRespanseMessage;
	private String apiRespanseStatus;
	/** App FrameWork error code **/
	private int errorCode = -1;
	/** Error JSONObject form responses **/
	private JSONObject error;
	// TAGS
	public static final Loger LOG = new Loger(ApiException.class);

	public ApiException() {
		super();
	}

	public ApiException(int errorCode) {
		super();
		this.errorCode = errorCode;
	}

	public ApiException(String err) {
		super(err);
	}

	public ApiException(String err,int errorCode) {
		super(err);
		this.errorCode = errorCode;
	}

	/**
	 * errorCode stays -1 here, so getMessage(Context) falls back to the plain message.
	 */
	public ApiException(JSONObject error) {
		this.error = error;
		setErrorFromJSON(error);
	}

	// METHODS

	/**
	 * Sets member throws parsing <b>error</b> from JSON response
	 */
	private void setErrorFromJSON(JSONObject error) {
		// A null object leaves all three fields null. Absent keys are skipped. A JSONException
		// stops parsing but keeps the fields already read.
		if (error != null) {
			try {
				if (error.has(API_RESPANSE_CODE)) {
					apiRespanseCode = error.getString(API_RESPANSE_CODE);
				}

				if (error.has(API_RESPANSE_MESSAGE)) {
					apiRespanseMessage = error.getString(API_RESPANSE_MESSAGE);
				}

				if (error.has(API_RESPANSE_STATUS)) {
					apiRespanseStatus = error.getString(API_RESPANSE_STATUS);
				}
			} catch (JSONException e) {
				LOG.e("Błąd podczas parsowania JSON: ", e);
			}
		}
	}

	/**
	 * Returns <b>Application Framework</b> error code
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * Returns localized message
	 */
	public String getMessage(Context context) {
		String message;
		// A negative code (the default -1) means no framework code was given, so the plain
		// exception message is used.
		if (errorCode < 0) {
			message = this.getMessage();
		}
		else {
			// Looks up a string resource named "api_error_" plus the code; for example, code 3
			// looks for api_error_3. getIdentifier returns 0 when no such resource exists.
			int errorMessageId = context.getResources().getIdentifier("api_error_" + errorCode, "string", context.getPackageName());
			if (errorMessageId == 0) {
				message = this.getMessage();
			}
			else {
				message = context.getString(errorMessageId);
			}
		}
		return message;
	}

	/**
	 * Returns message taken form JSON respanse
	 */
	public String getApiRespanseMessage() {
		return apiRespanseMessage;
	}

	/**
	 * Returns <b>Error code</b> taken form JSON <b>error</b> response
	 */
	public String getApiRespanseCode() {
		return apiRespanseCode;
	}

	/**
	 * Returns <b>error</b> JSONObject
	 */
	public JSONObject getRespanseErrors() {
		return error;
	}

	/**
	 * If true this exception is emited from response cantains <b>error</b> JSONObject
	 */
	public boolean hasRespanseErrors() {
		// True only when built by the JSONObject constructor with a non-null object.
		return error != null;
	}
}
