/*
 * Checks how ExceptionHandler turns exceptions into user messages and log text. A GeneralException
 * is read through its ExceptionType id, and any other exception through its own message. The log
 * lists the type and message, a GeneralException's extra text and location, and then stack frames.
 */
package mdsq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExceptionHandlerTest {

	@Test
	public void messageComesFromTheIdOrTheException() {
		assertEquals("网络错误！", ExceptionHandler.getMessage(
				new GeneralException(ExceptionType.SYS_NETWORK_ERR, "erp.net")));
		assertEquals("此用户已经被禁用，请联系管理员！", ExceptionHandler.getMessage(
				new GeneralException(ExceptionType.APP_SYS_USER_TABOO, "erp.login")));
		assertEquals("未定义的错误，错误ID：42", ExceptionHandler.transId(42));
		assertEquals("boom", ExceptionHandler.getMessage(new Exception("boom")));
		// An empty message falls back to the class's toString text, so the "class " prefix stays
		// in the result.
		assertEquals("class java.lang.IllegalStateException",
				ExceptionHandler.getMessage(new IllegalStateException("")));
	}

	@Test
	public void logAddsGeneralExtrasAndTheLeadingFramesOfListedPackages() {
		GeneralException ge = new GeneralException(ExceptionType.SYS_NETWORK_ERR, "请重试", "erp.net.Sync");
		// The frames run erp, dm, java.lang.Thread, erp. Only the first two must open the trace,
		// and erp.Boot must be absent although it is an erp class like the first, so frames after
		// a non-matching one are left out.
		ge.setStackTrace(new StackTraceElement[] {
				new StackTraceElement("erp.net.Sync", "run", "Sync.java", 12),
				new StackTraceElement("dm.Main", "main", "Main.java", 3),
				new StackTraceElement("java.lang.Thread", "run", "Thread.java", 1),
				new StackTraceElement("erp.Boot", "start", "Boot.java", 7) });
		String log = ExceptionHandler.getLog(ge);
		assertTrue(log, log.startsWith("\n异常类型：mdsq.app.GeneralException\n异常信息：网络错误！"
				+ "\n附加信息：请重试\n异常位置：erp.net.Sync\n跟踪信息：\n"
				+ "\terp.net.Sync.run(Sync.java:12)\n\tdm.Main.main(Main.java:3)\n"));
		assertFalse(log, log.contains("Boot"));

		String plain = ExceptionHandler.getLog(new RuntimeException("boom"));
		// The real frames of this exception begin in mdsq.app test code, and none of them reach
		// the log, so the trace section ends empty.
		assertEquals("\n异常类型：java.lang.RuntimeException\n异常信息：boom\n跟踪信息：\n", plain);
	}
}
