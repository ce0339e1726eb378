package app.sequence;

import app.function.Mapper;
import app.function.SeedSupplier;

import java.util.Iterator;
import java.util.List;

/**
 * 定义了一些针对序列的静态方法
 */
public final class SequencesKt extends SequenceOperations {

    /**
     * 返回给定迭代器中元素组成的序列。
     */
    public static <T> Sequence<T> asSequence(final Iterator<? extends T> iterator) {
        // Each method forwards its arguments unchanged to SequenceBuilders or SequenceOperations;
        // this class adds no behavior of its own.
        return SequenceBuilders.asSequence(iterator);
    }
    /**
     * 返回由初始值函数和后续值函数生成的序列
     */
    public static <T> Sequence<T> generateSequence(final SeedSupplier<? extends T> seedFunction, final Mapper<? super T, ? extends T> nextFunction) {
        return SequenceBuilders.generateSequence(seedFunction, nextFunction);
    }

    /**
     * 返回遍历此序列的 Iterable。
     */
    public static <T> Iterable<T> asIterable(final Sequence<? extends T> sequence) {
        return SequenceOperations.asIterable(sequence);
    }

    /**
     * 返回对原始序列每个元素应用给定函数后的结果组成的序列。
     */
    public static <T, R> Sequence<R> mapSequence(Sequence<? extends T> sequence,Mapper<? super T, ? extends R> transform){
        return SequenceOperations.mapSequence(sequence,transform);
    }




    /**
     * Collects every element of the sequence into a List through SequenceOperations.
     */
    public static <T> List<T> toList(Sequence<? extends T> sequence){
        return SequenceOperations.toList(sequence);
    }


}
