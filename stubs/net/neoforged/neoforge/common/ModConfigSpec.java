// Stand-in for NeoForge's ModConfigSpec: typed settings kept in a TOML file through night-config.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public final class ModConfigSpec {

    private final List<ConfigValue<?>> values = new ArrayList<>();
    /** Null until the loader loads the file; until then every value answers its default. */
    private CommentedFileConfig config;

    private ModConfigSpec() {
    }

    /**
     * The loader's part. A missing file starts empty; each value then gets its default when it is
     * missing or invalid, a list keeps only the entries its element validator accepts, and the
     * corrected whole is written back.
     */
    public void load(Path file) throws IOException {
        Files.createDirectories(file.getParent());
        CommentedFileConfig loaded = CommentedFileConfig.builder(file, TomlFormat.instance())
                .sync()
                .preserveInsertionOrder()
                .build();
        loaded.load();
        for (ConfigValue<?> value : values) {
            loaded.set(value.path, value.corrector.apply(loaded.get(value.path)));
            loaded.setComment(value.path, value.comment);
        }
        config = loaded;
        save();
    }

    public void save() {
        config.save();
    }

    public static final class Builder {

        private final ModConfigSpec spec = new ModConfigSpec();
        private final List<String> group = new ArrayList<>();
        private String comment;

        public Builder push(String name) {
            group.add(name);
            return this;
        }

        public Builder pop() {
            // With no group pushed, NeoForge's pop throws IllegalArgumentException; here the list
            // removal throws IndexOutOfBoundsException instead.
            group.remove(group.size() - 1);
            return this;
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return new BooleanValue(this, name, defaultValue, orDefault(defaultValue, Boolean.class::isInstance));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return new IntValue(this, name, defaultValue,
                    orDefault(defaultValue, raw -> raw instanceof Integer value && value >= min && value <= max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return new DoubleValue(this, name, defaultValue,
                    orDefault(defaultValue, raw -> raw instanceof Double value && value >= min && value <= max));
        }

        /** The new-element supplier serves an editor that adds entries; the file alone needs none. */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, Supplier<List<? extends T>> defaultSupplier,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            List<? extends T> defaultValue = defaultSupplier.get();
            return new ConfigValue<>(this, name, defaultValue,
                    raw -> raw instanceof List<?> list ? list.stream().filter(elementValidator).toList() : defaultValue);
        }

        public ModConfigSpec build() {
            return spec;
        }

        private static UnaryOperator<Object> orDefault(Object defaultValue, Predicate<Object> valid) {
            return raw -> valid.test(raw) ? raw : defaultValue;
        }
    }

    public static class ConfigValue<T> {

        private final ModConfigSpec spec;
        private final List<String> path;
        private final String comment;
        private final T defaultValue;
        private final UnaryOperator<Object> corrector;

        private ConfigValue(Builder builder, String name, T defaultValue, UnaryOperator<Object> corrector) {
            this.spec = builder.spec;
            this.path = new ArrayList<>(builder.group);
            this.path.add(name);
            this.comment = builder.comment;
            this.defaultValue = defaultValue;
            this.corrector = corrector;
            builder.comment = null;
            spec.values.add(this);
        }

        public T get() {
            // NeoForge throws IllegalStateException when a value is read before its config is
            // loaded; this stub answers the default instead.
            return spec.config == null ? defaultValue : spec.config.get(path);
        }

        /** Like the game's, this needs the loaded file; save() writes the change. */
        public void set(T value) {
            spec.config.set(path, value);
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {

        private BooleanValue(Builder builder, String name, Boolean defaultValue, UnaryOperator<Object> corrector) {
            super(builder, name, defaultValue, corrector);
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {

        private IntValue(Builder builder, String name, Integer defaultValue, UnaryOperator<Object> corrector) {
            super(builder, name, defaultValue, corrector);
        }
    }

    public static final class DoubleValue extends ConfigValue<Double> {

        private DoubleValue(Builder builder, String name, Double defaultValue, UnaryOperator<Object> corrector) {
            super(builder, name, defaultValue, corrector);
        }
    }
}
