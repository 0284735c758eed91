/*
 * Lists the stages of a data load, with nested enums for kinds of progress and completion.
 */
package ru.norvolin.iac.core

enum class LoadDataStage {
    await,
    inProgress,
    completed,
    ;

    enum class Progress {
        loading,
        reloading,
        refreshing,
        pageLoading,
        ;
    }

    enum class Complete {
        success,
        fail,
    }
}
