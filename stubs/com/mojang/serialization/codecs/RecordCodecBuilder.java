package com.mojang.serialization.codecs;

import com.mojang.serialization.MapCodec;

import java.util.function.Function;

/// Stand-in for DataFixerUpper's record codec builder, decoding records of three fields.
public record RecordCodecBuilder<O, F>(MapCodec<F> field) {
  public static <O> MapCodec<O> mapCodec(Function<Instance<O>, MapCodec<O>> builder) { return builder.apply(new Instance<>()); }

  public static final class Instance<O> {
    /**
     * Only three fields; DataFixerUpper's group takes up to sixteen.
     */
    public <A, B, C> Group<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
      return (instance, record) -> json -> record.apply(a.field.decode(json), b.field.decode(json), c.field.decode(json));
    }
  }

  public interface Group<O, A, B, C> {
    MapCodec<O> apply(Instance<O> instance, Function3<A, B, C, O> record);
  }

  public interface Function3<A, B, C, R> {
    R apply(A a, B b, C c);
  }
}
