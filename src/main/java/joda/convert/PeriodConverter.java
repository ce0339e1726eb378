package joda.convert;

import org.joda.time.a_2;
import org.joda.time.b0_2;
import org.joda.time.h0_2;
import org.joda.time.z_2;

/**
 * Period对象的转换器。
 */
class PeriodConverter extends AbstractConverter
        implements MotionProfile {
    //单例模式，不需要同时获取多个实例出来
    static final PeriodConverter INSTANCE = new PeriodConverter();

    protected PeriodConverter() {
        super();
    }

    @Override
    public void setInto(b0_2 writablePeriod, Object object,
                        a_2 chrono) {
        // The chrono argument is unused; the object must be an h0_2, otherwise the cast throws.
        h0_2 period = (h0_2) object;
        writablePeriod.setPeriod(period);
    }

    @Override
    public Class<?> getSupportedType() {
        return h0_2.class;
    }

    @Override
    public z_2 getPeriodType2(Object object) {
        // Returns the object's own period type.
        return ((h0_2) object).getPeriodType();
    }

}
