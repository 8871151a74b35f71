/*
 * An exception that carries a type, a location string, a wrapped exception and a text meant for
 * the user. The public constructors replace a null type with BUG_UNKNOWN_EXCEPTION and an empty
 * location with "Unknown Location!". When no wrapped exception is given, they fill in a
 * placeholder Exception. getMessage and toString build the same four-line report from the type id,
 * the location and the wrapped exception.
 */
package mdsq.app;

public class GeneralException extends Exception {
	private static final long serialVersionUID = 1L;

	private ExceptionType type;
	private String location = "";
	/**
	 * Kept in its own field and never passed to super, so getCause() does not return it.
	 */
	private Exception e;

	// 用户提示
	private String useInform = "";

	/**
	 * Leaves every field at its default value: type and e are null, and location and useInform are
	 * empty strings.
	 */
	protected GeneralException() {

	}

	public GeneralException(ExceptionType type, String location) {
		// 异常类型为空的话设置为未知异常类型
		if (type == null) {
			this.type = ExceptionType.BUG_UNKNOWN_EXCEPTION;
		} else {
			this.type = type;
		}

		// 异常路由为空的话设置为未知
		if (Validate.isEmpty(location)) {
			this.location = "Unknown Location!";
		} else {
			this.location = location;
		}

		e = new Exception("Unknown Exception!");
	}

	public GeneralException(ExceptionType type, String location, Exception e) {
		// 异常类型为空的话设置为未知异常类型
		if (type == null) {
			this.type = ExceptionType.BUG_UNKNOWN_EXCEPTION;
		} else {
			this.type = type;
		}

		// 异常路由为空的话设置为未知
		if (Validate.isEmpty(location)) {
			this.location = "Unknown Location!";
		} else {
			this.location = location;
		}

		// 异常为空的话设置为未知
		if (e == null) {
			this.e = new Exception("Unknown Exception");
		} else {
			this.e = e;
		}
	}

	/**
	 * Both String parameters come after type, so the argument order decides the meaning: with
	 * (type, a, b), a is the user text and b is the location, while the two-argument constructor
	 * takes only the location.
	 */
	public GeneralException(ExceptionType type, String useInform, String location) {
		// 异常类型为空的话设置为未知异常类型
		if (type == null) {
			this.type = ExceptionType.BUG_UNKNOWN_EXCEPTION;
		} else {
			this.type = type;
		}

		// 用户提示为空的话设置为空字符串
		if (Validate.isEmpty(useInform)) {
			this.useInform = "";
		} else {
			this.useInform = useInform;
		}

		// 异常路由为空的话设置为未知
		if (Validate.isEmpty(location)) {
			this.location = "Unknown Location!";
		} else {
			this.location = location;
		}

		e = new Exception("Unknown Exception!");
	}

	public ExceptionType getExceptionType() {
		return type;
	}

	public int getExceptionId() {
		return type.getId();
	}

	public Exception getException() {
		return e;
	}

	public String getLocation() {
		return location;
	}

	public String getUseInform() {
		return useInform;
	}

	/**
	 * Reports the wrapped exception's class and message, not this one's, and leaves out useInform.
	 * Without a given cause, the last two lines read class java.lang.Exception and the placeholder
	 * message.
	 */
	public String getMessage() {
		return "<Exception ID>      [" + type.getId() + "]\n"
				+ "<Exception location>[" + location + "]\n"
				+ "<Exception Type>    [" + e.getClass() + "]\n"
				+ "<Exception Message> [" + e.getMessage() + "]\n";
	}

	public String toString() {
		return "<Exception ID>      [" + type.getId() + "]\n"
				+ "<Exception location>[" + location + "]\n"
				+ "<Exception Type>    [" + e.getClass() + "]\n"
				+ "<Exception Message> [" + e.getMessage() + "]\n";
	}

}
