/*
 * Adapts any ReadablePeriod to Joda-Time's period converter contract. It reports ReadablePeriod as
 * the type it handles, copies a period's values into a writable period, and takes the period type
 * straight from the source object. A shared instance is held in INSTANCE.
 */
package joda.convert;

import org.joda.time.Chronology;
import org.joda.time.ReadWritablePeriod;
import org.joda.time.ReadablePeriod;
import org.joda.time.PeriodType;
import org.joda.time.convert.AbstractConverter;

/**
 * Period对象的转换器。
 */
class PeriodConverter extends AbstractConverter
        implements org.joda.time.convert.PeriodConverter {
    //单例模式，不需要同时获取多个实例出来
    static final PeriodConverter INSTANCE = new PeriodConverter();

    protected PeriodConverter() {
        super();
    }

    @Override
    public void setInto(ReadWritablePeriod writablePeriod, Object object,
                        Chronology chrono) {
        // The chrono argument is unused; the object must be a ReadablePeriod, otherwise the cast throws.
        ReadablePeriod period = (ReadablePeriod) object;
        writablePeriod.setPeriod(period);
    }

    @Override
    public Class<?> getSupportedType() {
        return ReadablePeriod.class;
    }

    @Override
    public PeriodType getPeriodType(Object object) {
        // The cast throws ClassCastException for any object that is not a ReadablePeriod.
        return ((ReadablePeriod) object).getPeriodType();
    }

}
