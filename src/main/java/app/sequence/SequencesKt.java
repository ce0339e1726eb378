package app.sequence;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

import java.util.Iterator;
import java.util.List;

/**
 * 定义了一些针对序列的静态方法
 */
public final class SequencesKt {

    /**
     * 返回给定迭代器中元素组成的序列。
     */
    public static <T> Sequence<T> asSequence(final Iterator<? extends T> iterator) {
        // Each method forwards its arguments unchanged to Kotlin's kotlin.sequences.SequencesKt;
        // this class adds no behavior of its own.
        return kotlin.sequences.SequencesKt.asSequence(iterator);
    }
    /**
     * 返回由初始值函数和后续值函数生成的序列
     */
    public static <T> Sequence<T> generateSequence(final Function0<? extends T> seedFunction, final Function1<? super T, ? extends T> nextFunction) {
        return kotlin.sequences.SequencesKt.generateSequence(seedFunction, nextFunction);
    }

    /**
     * 返回遍历此序列的 Iterable。
     */
    public static <T> Iterable<T> asIterable(final Sequence<? extends T> sequence) {
        return kotlin.sequences.SequencesKt.asIterable(sequence);
    }

    /**
     * 返回对原始序列每个元素应用给定函数后的结果组成的序列。
     */
    public static <T, R> Sequence<R> mapSequence(Sequence<? extends T> sequence,Function1<? super T, ? extends R> transform){
        return kotlin.sequences.SequencesKt.map(sequence,transform);
    }




    /**
     * Collects every element of the sequence into a List through kotlin.sequences.SequencesKt.
     */
    public static <T> List<T> toList(Sequence<? extends T> sequence){
        return kotlin.sequences.SequencesKt.toList(sequence);
    }


}
