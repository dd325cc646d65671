/*
 * Pairs an integer action code with its message text as a mutable bean. The no-argument
 * constructor leaves the code at 0 and the message null.
 */
package stone.utils;

public class ActionCodes {
	
	private int actionCode;
	private String message;
	
	public ActionCodes() {
	}
	
	public ActionCodes(int actionCode, String message) {
		this.actionCode = actionCode;
		this.message = message;
	}
	
	public int getActionCode() {
		return actionCode;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setActionCode(int actionCode) {
		this.actionCode = actionCode;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	@Override
	public String toString() {
		return "ActionCodes{" +
				"actionCode=" + actionCode +
				", message='" + message + '\'' +
				'}';
	}
}
