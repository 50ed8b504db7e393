// Stand-in for DataFixerUpper's DataResult: a value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R value;
    private final String error;

    private DataResult(R value, String error) {
        this.value = value;
        this.error = error;
    }

    static <R> DataResult<R> of(Supplier<R> computation) {
        try {
            return new DataResult<>(computation.get(), null);
        } catch (RuntimeException exception) {
            // A failure here keeps no partial value, unlike DataFixerUpper, whose errors can carry
            // one.
            return new DataResult<>(null, String.valueOf(exception.getMessage()));
        }
    }

    public Optional<R> result() {
        return error == null ? Optional.of(value) : Optional.empty();
    }

    public R getOrThrow() {
        if (error != null) {
            throw new IllegalStateException(error);
        }
        return value;
    }
}
