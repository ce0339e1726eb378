package joda.convert;

import org.joda.time.a_2;
import org.joda.time.f_2;
import org.joda.time.g0_2;
import org.joda.time.g_2;

/**
 * ReadablePartial对象的域转换成Chronology。
 */
class ReadablePartialConverter extends AbstractConverter
        implements ClickUtil {
    //单例模式，不需要同时获取多个实例出来
    static final ReadablePartialConverter INSTANCE = new ReadablePartialConverter();

    protected ReadablePartialConverter() {
        super();
    }

    @Override
    public a_2 selectChronology(Object object,
                                         a_2 chrono) {
        if (chrono == null) {
            chrono = f_2.c(((g0_2) object).getChronology());
            return chrono;
        }
        return chrono;
    }

    @Override
    public a_2 getZonedChronology(Object object,
                                           g_2 zone) {
        // Passing null always uses the object's own chronology, ignoring any caller's, before the
        // zone is applied.
        return selectChronology(object, null).withZone(zone);
    }

    @Override
    public Class<?> getSupportedType() {
        return g0_2.class;
    }

    @Override
    public int[] getPartialValues(g0_2 fieldSource, Object object,
                                  a_2 chrono) {
        g0_2 partial = (g0_2) object;
        // Array size and order follow fieldSource; the object must support every field type it
        // lists.
        int[] values = new int[fieldSource.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = partial.get(fieldSource.getFieldType(i));
        }
        // Validates only after all values are read; chrono must be non-null here.
        chrono.validate(fieldSource, values);
        return values;
    }

}
