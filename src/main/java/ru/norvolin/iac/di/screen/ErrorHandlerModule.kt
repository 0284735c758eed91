/*
 * Registers Kodein bindings that build error handlers, each keyed by a tag from ErrorHandlerType.
 * The single handlers are contexted providers, so each needs the matching receiver as its
 * retrieval context and wraps that receiver. The BASIC_* bindings resolve those tagged handlers
 * again and join them through ErrorHandlerBuilder into one composite ErrorHandler. Every call to a
 * provider creates new handler instances, so no handler state is shared between retrievals.
 */
package ru.norvolin.iac.di.screen

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.contexted
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import ru.norvolin.iac.core.errorHandler.ErrorHandler
import ru.norvolin.iac.core.errorHandler.ErrorHandlerBuilder
import ru.norvolin.iac.core.errorHandler.ErrorReceiver
import ru.norvolin.iac.core.errorHandler.concrete.ConnectionErrorHandler
import ru.norvolin.iac.core.errorHandler.concrete.CreatePasswordErrorHandler
import ru.norvolin.iac.core.errorHandler.concrete.NetworkErrorHandler
import ru.norvolin.iac.core.errorHandler.concrete.RegistrationErrorHandler
import ru.norvolin.iac.core.errorHandler.concrete.UnknownErrorHandler
import ru.norvolin.iac.core.errorHandler.concrete.VerifyCodeErrorHandler
import ru.norvolin.iac.core.errorHandler.concrete.account.AccountNotFoundErrorHandler
import ru.norvolin.iac.core.errorHandler.concrete.changePassword.ChangePasswordErrorHandler
import ru.norvolin.iac.core.errorHandler.concrete.changePassword.ChangePasswordErrorReceiver
import ru.norvolin.iac.core.errorHandler.concrete.invalideCode.InvalidCodeErrorHandler
import ru.norvolin.iac.core.errorHandler.concrete.invalidEmail.InvalidEmailErrorHandler
import ru.norvolin.iac.core.errorHandler.concrete.invalidPassword.InvalidPasswordErrorHandler
import ru.norvolin.iac.core.errorHandler.concrete.login.LoginErrorHandler
import ru.norvolin.iac.core.errorHandler.concrete.login.LoginErrorReceiver
import ru.norvolin.iac.core.errorHandler.concrete.receiver.CodeErrorReceiver
import ru.norvolin.iac.core.errorHandler.concrete.receiver.EmailErrorReceiver
import ru.norvolin.iac.core.errorHandler.concrete.receiver.PasswordErrorReceiver
import ru.norvolin.iac.navigation.coordinator.RootCoordinator

object ErrorHandlerModule {

    /**
     * Tags for the bindings below: the first twelve values name single handlers and the six BASIC
     * values name composites. Each value has exactly one binding, so adding a value without a
     * binding leaves that tag unresolvable.
     */
    enum class ErrorHandlerType {
        UNKNOWN,
        NETWORK,
        CONNECTION,
        ACCOUNT_NOT_FOUND,
        REGISTRATION,
        INVALID_CODE,
        INVALID_PASSWORD,
        INVALID_EMAIL,
        LOGIN,
        VERIFY_CODE,
        CREATE_PASSWORD,
        CHANGE_PASSWORD,
        BASIC,
        BASIC_REGISTRATION,
        BASIC_LOGIN,
        BASIC_CREATE_PASSWORD,
        BASIC_CHANGE_PASSWORD,
        BASIC_VERIFY_CODE
    }

    /**
     * All bindings share the type ErrorHandler and differ only by tag, so a lookup must pass the
     * tag to get a specific handler.
     */
    val module = Kodein.Module("ErrorHandlerModule") {
        /**
         * Handlers without extra dependencies
         */
        bind<ErrorHandler>(ErrorHandlerType.UNKNOWN) with contexted<ErrorReceiver>().provider {
            // The handler is built around the retrieval context, which must be an ErrorReceiver
            // for this binding to match.
            UnknownErrorHandler(context)
        }

        bind<ErrorHandler>(ErrorHandlerType.NETWORK) with contexted<ErrorReceiver>().provider {
            NetworkErrorHandler(context)
        }

        bind<ErrorHandler>(ErrorHandlerType.CONNECTION) with contexted<ErrorReceiver>().provider {
            ConnectionErrorHandler(context)
        }

        // REGISTRATION and INVALID_EMAIL both take an EmailErrorReceiver, so one email receiver
        // can serve both handlers in the registration chain.
        bind<ErrorHandler>(ErrorHandlerType.REGISTRATION) with contexted<EmailErrorReceiver>().provider {
            RegistrationErrorHandler(context)
        }

        bind<ErrorHandler>(ErrorHandlerType.INVALID_CODE) with contexted<CodeErrorReceiver>().provider {
            InvalidCodeErrorHandler(context)
        }

        bind<ErrorHandler>(ErrorHandlerType.INVALID_PASSWORD) with contexted<PasswordErrorReceiver>().provider {
            InvalidPasswordErrorHandler(context)
        }

        bind<ErrorHandler>(ErrorHandlerType.INVALID_EMAIL) with contexted<EmailErrorReceiver>().provider {
            InvalidEmailErrorHandler(context)
        }

        bind<ErrorHandler>(ErrorHandlerType.LOGIN) with contexted<LoginErrorReceiver>().provider {
            LoginErrorHandler(context)
        }


        /**
         * RootCoordinator handlers
         */
        bind<ErrorHandler>(ErrorHandlerType.ACCOUNT_NOT_FOUND) with contexted<ErrorReceiver>().provider {
            // Besides its receiver, this handler also takes the RootCoordinator bound elsewhere,
            // so resolving it fails if no RootCoordinator binding is reachable.
            AccountNotFoundErrorHandler(context, instance<RootCoordinator>())
        }



        /**
         * Code Arg handlers
         */
        bind<ErrorHandler>(ErrorHandlerType.VERIFY_CODE) with contexted<CodeErrorReceiver>().provider {
            VerifyCodeErrorHandler(context)
        }



        /**
         * Password Arg handlers
         */
        bind<ErrorHandler>(ErrorHandlerType.CREATE_PASSWORD) with contexted<PasswordErrorReceiver>().provider {
            CreatePasswordErrorHandler(context)
        }



        /**
         * ChangePassword Arg handlers
         */
        bind<ErrorHandler>(ErrorHandlerType.CHANGE_PASSWORD) with contexted<ChangePasswordErrorReceiver>().provider {
            ChangePasswordErrorHandler(context)
        }



        /**
         * Basic
         */
        bind<ErrorHandler>(ErrorHandlerType.BASIC) with contexted<ErrorReceiver>().provider {
            // The general handlers are added in this order, with UNKNOWN last. BASIC is itself
            // contexted on ErrorReceiver, so the screen chains below can only reach it where that
            // context is available.
            ErrorHandlerBuilder().add(
                instance(ErrorHandlerType.ACCOUNT_NOT_FOUND),
                instance(ErrorHandlerType.NETWORK),
                instance(ErrorHandlerType.CONNECTION),
                instance(ErrorHandlerType.UNKNOWN)
            ).build()
        }

        // Resolves six leaf handlers in all: INVALID_EMAIL and REGISTRATION, then the four that
        // BASIC adds (ACCOUNT_NOT_FOUND, NETWORK, CONNECTION, UNKNOWN).
        bind<ErrorHandler>(ErrorHandlerType.BASIC_REGISTRATION) with provider {
            ErrorHandlerBuilder().add(
                instance(ErrorHandlerType.INVALID_EMAIL),
                instance(ErrorHandlerType.REGISTRATION),
                instance(ErrorHandlerType.BASIC)
            ).build()
        }

        // The login screen's chain: the login handler reads the login form's 400 body, which fills
        // the email and password fields.
        bind<ErrorHandler>(ErrorHandlerType.BASIC_LOGIN) with provider {
            // INVALID_EMAIL expects an EmailErrorReceiver and LOGIN expects a LoginErrorReceiver,
            // so the context that resolves this chain has to satisfy both of those lookups.
            ErrorHandlerBuilder().add(
                instance(ErrorHandlerType.INVALID_EMAIL),
                instance(ErrorHandlerType.LOGIN),
                instance(ErrorHandlerType.BASIC)
            ).build()
        }

        // CREATE_PASSWORD comes before INVALID_PASSWORD, and both are contexted on
        // PasswordErrorReceiver.
        bind<ErrorHandler>(ErrorHandlerType.BASIC_CREATE_PASSWORD) with provider {
            ErrorHandlerBuilder().add(
                instance(ErrorHandlerType.CREATE_PASSWORD),
                instance(ErrorHandlerType.INVALID_PASSWORD),
                instance(ErrorHandlerType.BASIC)
            ).build()
        }

        // The shortest screen chain: a single specific handler followed by BASIC, so it resolves
        // five leaf handlers in total.
        bind<ErrorHandler>(ErrorHandlerType.BASIC_CHANGE_PASSWORD) with provider {
            ErrorHandlerBuilder().add(
                instance(ErrorHandlerType.CHANGE_PASSWORD),
                instance(ErrorHandlerType.BASIC)
            ).build()
        }

        // VERIFY_CODE and INVALID_CODE both take a CodeErrorReceiver and are added before the
        // general handlers from BASIC.
        bind<ErrorHandler>(ErrorHandlerType.BASIC_VERIFY_CODE) with provider {
            ErrorHandlerBuilder().add(
                instance(ErrorHandlerType.VERIFY_CODE),
                instance(ErrorHandlerType.INVALID_CODE),
                instance(ErrorHandlerType.BASIC)
            ).build()
        }

    }

}
