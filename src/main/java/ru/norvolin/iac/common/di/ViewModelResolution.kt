package ru.norvolin.iac.common.di

/**
 * Entry names reuse the modifier keywords public and internal, which Kotlin allows as identifiers.
 */
enum class ViewModelResolution {
    public, internal;

    companion object {
        // Some screens name the public tag public_; it is the same entry, so one binding serves both.
        val public_ = public
    }
}
