/*
 * Lets Joda-Time read a chronology and field values from any ReadablePartial. The chronology comes
 * from the caller when one is given, otherwise from the partial itself, and the zone variant
 * builds on that result. Field values are read in the order of another partial's field types and
 * validated before they are returned.
 */
package joda.convert;

import org.joda.time.Chronology;
import org.joda.time.DateTimeUtils;
import org.joda.time.ReadablePartial;
import org.joda.time.DateTimeZone;
import org.joda.time.convert.AbstractConverter;
import org.joda.time.convert.PartialConverter;

/**
 * ReadablePartial对象的域转换成Chronology。
 */
class ReadablePartialConverter extends AbstractConverter
        implements PartialConverter {
    //单例模式，不需要同时获取多个实例出来
    static final ReadablePartialConverter INSTANCE = new ReadablePartialConverter();

    protected ReadablePartialConverter() {
        super();
    }

    @Override
    public Chronology getChronology(Object object,
                                         Chronology chrono) {
        // A non-null chrono always wins; DateTimeUtils.getChronology turns a null partial
        // chronology into ISO.
        if (chrono == null) {
            chrono = DateTimeUtils.getChronology(((ReadablePartial) object).getChronology());
            return chrono;
        }
        return chrono;
    }

    @Override
    public Chronology getChronology(Object object,
                                           DateTimeZone zone) {
        // The null forces the partial's own chronology, which then gets the zone applied.
        return getChronology(object, (Chronology) null).withZone(zone);
    }

    @Override
    public Class<?> getSupportedType() {
        return ReadablePartial.class;
    }

    @Override
    public int[] getPartialValues(ReadablePartial fieldSource, Object object,
                                  Chronology chrono) {
        ReadablePartial partial = (ReadablePartial) object;
        int[] values = new int[fieldSource.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = partial.get(fieldSource.getFieldType(i));
        }
        // validate throws IllegalArgumentException when a value is out of range for its field, so
        // invalid values are never returned.
        chrono.validate(fieldSource, values);
        return values;
    }

}
