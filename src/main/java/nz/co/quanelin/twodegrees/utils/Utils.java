/*
 * Static helpers that apply callbacks to values, collections and view children, plus enum lookup
 * by Jackson JsonProperty value. filter, find, join and map treat a null collection as empty;
 * maxOf and sumOf iterate it directly.
 */
package nz.co.quanelin.twodegrees.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.arch.core.util.Function;

import com.welveza.android.util2.StringUtils;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Utils {
	private Utils() {}

	/**
	 * Runs f for its side effect and returns the same t, so a value can be configured inside an
	 * expression.
	 */
	public static <T> T tap(T t, VoidFunc<T> f) {
		f.apply(t);
		return t;
	}

	public interface VoidFunc<T> {
		void apply(T t);
	}

	/**
	 * Calls getter with indices 0 to numTimes - 1, in order. A negative numTimes makes the
	 * ArrayList constructor throw.
	 */
	public static <T> ArrayList<T> generate(int numTimes, IndexedFunc<T> getter) {
		ArrayList<T> list = new ArrayList<>(numTimes);

		for (int i = 0; i < numTimes; i++) {
			list.add(getter.apply(i));
		}

		return list;
	}

	public interface IndexedFunc<T> {
		T apply(int index);
	}

	public static <T> T requireNonNull(T t, String error) {
		if (t == null) {
			throw new NullPointerException(error);
		}

		return t;
	}

	public static void forEachChild(ViewGroup viffCaps, VoidFunc<View> mapper) {
		// Walks the children from last to first, so mapper may remove the child it is given
		// without shifting any child still to be visited.
		for (int i = viffCaps.getChildCount() - 1; i >= 0; i--) {
			View child = viffCaps.getChildAt(i);

			mapper.apply(child);
		}
	}

	public static <T> List<T> filter(Collection<T> list, BooleanFunc<T> process) {
		List<T> retval = new ArrayList<>();

		if (list != null) {
			for (T item : list) {
				if (process.apply(item)) {
					retval.add(item);
				}
			}
		}

		return retval;
	}

	/**
	 * Returns the first match in iteration order, or null when nothing matches or the collection
	 * is null.
	 */
	public static <T> T find(Collection<T> list, BooleanFunc<T> process) {
		if (list != null) {
			for (T item : list) {
				if (process.apply(item)) {
					return item;
				}
			}
		}

		return null;
	}

	/**
	 * Concatenates with no separator; a null collection gives an empty string.
	 */
	public static <T> String join(Collection<T> list, StringFunc<T> process) {
		StringBuilder builder = new StringBuilder();

		if (list != null) {
			for (T item : list) {
				builder.append(process.apply(item));
			}
		}

		return builder.toString();
	}

	public interface BooleanFunc<T> {
		boolean apply(T item);
	}

	public interface StringFunc<T> {
		String apply(T item);
	}

	public static <T extends Enum<T>> T enumByJsonProperty(Class<T> enumClass, String jsonPropValue) {
		if (!enumClass.isEnum()) throw new RuntimeException("Not an enum!");

		if (StringUtils.isNotBlank(jsonPropValue)) {
			// Only fields carrying @JsonProperty can match, so the enum's other fields are
			// skipped. Blank input or no match gives null.
			for (Field field : enumClass.getDeclaredFields()) {
				JsonProperty jsonProperty = field.getAnnotation(JsonProperty.class);
				String val = jsonProperty != null ? jsonProperty.value() : null;

				if (jsonPropValue.equals(val)) {
					try {
						return (T) field.get(null);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return null;
	}

	/**
	 * Applies process in iteration order; a null collection gives an empty list.
	 */
	public static <T, R> List<R> map(Collection<T> list, Function<T, R> process) throws IOException {
		List<R> retval = new ArrayList<>();

		if (list != null) {
			for (T item : list) {
				retval.add(process.apply(item));
			}
		}

		return retval;
	}

	public interface FloatFunc<T> {
		float apply(T item);
	}

	public static <T> float maxOf(Collection<T> list, FloatFunc<T> process) {
		float max = Float.MIN_VALUE;

		for (T item : list) {
			max = Math.max(max, process.apply(item));
		}

		return max;
	}

	public static <T> float sumOf(Collection<T> list, FloatFunc<T> process) {
		float sum = 0;

		for (T item : list) {
			sum += process.apply(item);
		}

		return sum;
	}

	public interface FloatToStringFunc {
		String apply(float value);
	}

	public static <T> T firstNonNull(T t1, T t2) {
		return t1 != null ? t1 : t2;
	}
}
