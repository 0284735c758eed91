package ru.norvolin.iac.core.manager.auth

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import ru.norvolin.iac.core.domain.entity.Account

/**
 * Runs reactive tasks with the current account, in Completable, Maybe, Single or Observable form.
 */
interface AccountHelper {
    /**
     * Tasks receive a nullable Account, so they must handle the case where there is none.
     */
    fun withAccount(): AccountProvider

    /**
     * Tasks receive a non-null Account and need no null check.
     */
    fun withRequireAccount(): RequireAccountProvider

    interface AccountProvider {
        fun run(task: (Account?) -> Completable): Completable

        fun <T> maybe(task: (Account?) -> Maybe<T>): Maybe<T>

        fun <T> get(task: (Account?) -> Single<T>): Single<T>
        /**
         * Действие выполняется на каждый объект который проходит по цепочки
         * Если нужно обработать один раз данные или принять результат нужно использовать get
         *
         */
        fun <T> execute(task: (Account?) -> Observable<T>): Observable<T>
    }

    interface RequireAccountProvider {
        fun run(task: (Account) -> Completable): Completable

        fun <T> maybe(task: (Account) -> Maybe<T>): Maybe<T>

        fun <T> get(task: (Account) -> Single<T>): Single<T>
        /**
         * Действие выполняется на каждый объект который проходит по цепочки
         * Если нужно обработать один раз данные или принять результат нужно использовать get
         *
         */
        fun <T> execute(task: (Account) -> Observable<T>): Observable<T>
    }
}
