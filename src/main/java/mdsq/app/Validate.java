/*
 * Static helpers that test values for emptiness, replace nulls with empty or zero defaults, parse
 * dash- or slash-separated dates into java.sql.Date and compare nullable timestamps.
 */
package mdsq.app;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Collection;

public class Validate {

	/**
	 * 判断输入字符串是否为空
	 * 
	 * @param obj
	 *            要检查的对象
	 * @return 字符串是否为空，TRUE 为空；FALSE不为空
	 */
	public static boolean isEmpty(Object obj) {
		boolean flag = false;
		if (obj instanceof String) {
			String s = (String) obj;
			// Whitespace-only text and the word null in any letter case, such as "  " or "NULL",
			// both count as empty.
			if (s == null || s.trim().length() == 0
					|| "null".equalsIgnoreCase(s)) {
				flag = true;
			}
		} else if (obj instanceof Collection<?>) {
			// A null obj matches neither instanceof test, so null is reported as empty by the
			// final branch.
			if (obj == null || ((Collection<?>) obj).size() == 0) {
				flag = true;
			}
		} else {
			if (obj == null) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 保证返回非空的字符串
	 */
	public static String regular(String s) {
		return isEmpty(s) ? "" : s;
	}

	/**
	 * 保证返回非空的数字
	 */
	public static Long regular(Long l) {
		return l == null ? new Long(0) : l;
	}

	/**
	 * 保证返回非空的数字
	 */
	public static BigInteger regular(BigInteger bi) {
		return bi == null ? new BigInteger("0") : bi;
	}

	/**
	 * 保证返回非空的数字
	 */
	public static BigDecimal regular(BigDecimal bd) {
		return bd == null ? new BigDecimal(0) : bd;
	}

	/**
	 * 将字符串转成java.sql.Date的形式
	 * 
	 * @param date
	 *            字符串形式的日期
	 * @return 日期格式的日期
	 * @throws GeneralException
	 */
	public static Date parseDate(String date) throws GeneralException {
		if (isEmpty(date))
			return null;
		java.util.Date parsedDate = null;
		date = date.trim();
		ParsePosition pos = new ParsePosition(0);
		// The first separator found picks the pattern. parse with a ParsePosition returns null on
		// failure instead of throwing, which is why the null check follows. Text after a complete
		// match is ignored.
		if (date.indexOf("-") != -1) {
			SimpleDateFormat dateFormatX = new SimpleDateFormat("yyyy-MM-dd");
			parsedDate = dateFormatX.parse(date, pos);
		} else if (date.indexOf("/") != -1) {
			SimpleDateFormat dateFormatX = new SimpleDateFormat("yyyy/MM/dd");
			parsedDate = dateFormatX.parse(date, pos);
		} else {
			// Text with neither "-" nor "/" is rejected before any parsing is tried.
			throw new GeneralException(
					ExceptionType.BUG_INVALID_DATA,
					"erp.lib.Validate.parseDate");
		}
		if (parsedDate == null)
			throw new GeneralException(
					ExceptionType.BUG_INVALID_DATA,
					"erp.lib.Validate.parseDate");
		return new Date(parsedDate.getTime());
	}

	/**
	 * Returns true when both values are null or numerically equal; if only one is null, the result
	 * is false.
	 */
	public static boolean isEqualTimestamp(Long dbTimestamp, Long formTimestamp) {
		if (dbTimestamp == null && formTimestamp == null)
			return true;
		if (dbTimestamp != null && formTimestamp != null)
			if (dbTimestamp.compareTo(formTimestamp) == 0)
				return true;
		return false;
	}

}
