/*
 * Declares, in one Kodein module, which concrete class backs each repository interface and how
 * each constructor's arguments come from the container. Bindings made with provider build a new
 * object on every lookup, while bindings made with singleton build one object on first lookup and
 * reuse it afterward. Untagged instance() calls resolve by the parameter's declared type. Tagged
 * calls pick values registered under WeSpbApplication.GlobalConstantType keys. Every dependency
 * asked for here must be bound in some module of the same container, or Kodein throws when that
 * repository is retrieved.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

import ru.norvolin.iac.WeSpbApplication
import ru.norvolin.iac.core.repositiry.account.AccountRepository
import ru.norvolin.iac.core.repositiry.account.WespbAccountRepository
import ru.norvolin.iac.core.repositiry.article.ArticleRepository
import ru.norvolin.iac.core.repositiry.article.ArticleRepositoryImpl
import ru.norvolin.iac.core.repositiry.event.EventRepository
import ru.norvolin.iac.core.repositiry.event.EventRepositoryImpl
import ru.norvolin.iac.core.repositiry.filter.article.ArticleFilterRepository
import ru.norvolin.iac.core.repositiry.filter.article.ArticleFilterRepositoryImpl
import ru.norvolin.iac.core.repositiry.filter.event.EventFilterRepository
import ru.norvolin.iac.core.repositiry.filter.event.EventFilterRepositoryImpl
import ru.norvolin.iac.core.repositiry.filter.organisation.OrganisationsFilterRepository
import ru.norvolin.iac.core.repositiry.filter.organisation.OrganisationsFilterRepositoryImpl
import ru.norvolin.iac.core.repositiry.filter.team.TeamNewsFilterRepository
import ru.norvolin.iac.core.repositiry.filter.team.TeamNewsFilterRepositoryImpl
import ru.norvolin.iac.core.repositiry.filter.vacancy.VacanciesFilterRepository
import ru.norvolin.iac.core.repositiry.filter.vacancy.VacancyFilterRepositoryImpl
import ru.norvolin.iac.core.repositiry.filterKit.FilterKitRepository
import ru.norvolin.iac.core.repositiry.filterKit.FilterKitRepositoryImpl
import ru.norvolin.iac.core.repositiry.notificationsSettings.NotificationsSettingsRepository
import ru.norvolin.iac.core.repositiry.notificationsSettings.NotificationsSettingsRepositoryImpl
import ru.norvolin.iac.core.repositiry.organisation.OrganisationRepository
import ru.norvolin.iac.core.repositiry.organisation.OrganisationRepositoryImpl
import ru.norvolin.iac.core.repositiry.participant.ParticipantRepositoryImpl
import ru.norvolin.iac.core.repositiry.participant.ParticipantRepository
import ru.norvolin.iac.core.repositiry.rate.RateRepository
import ru.norvolin.iac.core.repositiry.rate.RateRepositoryImpl
import ru.norvolin.iac.core.repositiry.team.TeamRepository
import ru.norvolin.iac.core.repositiry.team.TeamRepositoryImpl
import ru.norvolin.iac.core.repositiry.user.UserRepository
import ru.norvolin.iac.core.repositiry.user.WespbUserRepository
import ru.norvolin.iac.core.repositiry.vacancy.VacancyRepository
import ru.norvolin.iac.core.repositiry.vacancy.VacancyRepositoryImpl

object RepositoryModule {
    /**
     * The string is the module's name within Kodein, and the module holds only bindings, so
     * nothing is built until a consumer asks for one of these interfaces.
     */
    val module = Kodein.Module("RepositoryModule") {
        // Arguments are matched by position, so the three tagged lookups must stay in the
        // constructor's parameter order; the tags tell apart values that may share a type.
        bind<AccountRepository>() with provider {
            WespbAccountRepository(
                instance(),
                instance(WeSpbApplication.GlobalConstantType.ACCOUNT_TYPE),
                instance(WeSpbApplication.GlobalConstantType.TOKEN_TYPE),
                instance(WeSpbApplication.GlobalConstantType.SERVER)
            )
        }
        // Server-backed repositories here take the SERVER-tagged value and are built anew per
        // lookup, so they hold no state across consumers.
        bind<OrganisationRepository>() with provider {
            OrganisationRepositoryImpl(instance(), instance(WeSpbApplication.GlobalConstantType.SERVER))
        }
        // As a singleton, one filter object is handed to every consumer, so a filter set on one
        // screen is seen by all others in the same container.
        bind<OrganisationsFilterRepository>() with singleton {
            OrganisationsFilterRepositoryImpl(instance())
        }
        bind<EventRepository>() with provider {
            EventRepositoryImpl(instance(), instance(WeSpbApplication.GlobalConstantType.SERVER), instance())
        }
        bind<EventFilterRepository>() with singleton {
            EventFilterRepositoryImpl(instance(), instance())
        }
        bind<VacancyRepository>() with provider {
            VacancyRepositoryImpl(instance(), instance(WeSpbApplication.GlobalConstantType.SERVER))
        }
        bind<VacanciesFilterRepository>() with singleton {
            VacancyFilterRepositoryImpl(instance())
        }
        // Unlike the other SERVER-backed repositories, this one is a singleton, so its single
        // instance and anything it caches live as long as the container.
        bind<RateRepository>() with singleton {
            RateRepositoryImpl(instance(), instance(WeSpbApplication.GlobalConstantType.SERVER))
        }
        // Both arguments are untagged and resolve purely by the declared parameter types of
        // WespbUserRepository.
        bind<UserRepository>() with provider {
            WespbUserRepository(instance(), instance())
        }
        bind<TeamRepository>() with provider {
            TeamRepositoryImpl(instance(), instance(), instance(WeSpbApplication.GlobalConstantType.SERVER))
        }
        bind<ParticipantRepository>() with provider {
            ParticipantRepositoryImpl(instance())
        }
        // The singleton resolves its five typed dependencies once, on first lookup; if any of them
        // is bound with provider, this object keeps that first-built instance for its whole life.
        bind<FilterKitRepository>() with singleton {
            FilterKitRepositoryImpl(instance(), instance(), instance(), instance(), instance())
        }
        bind<TeamNewsFilterRepository>() with singleton {
            TeamNewsFilterRepositoryImpl(instance())
        }
        bind<NotificationsSettingsRepository>() with singleton {
            NotificationsSettingsRepositoryImpl(instance(), instance())
        }
        // Follows the same per-lookup pattern as the other content repositories, with its filter
        // bound separately below as a shared singleton.
        bind<ArticleRepository>() with provider {
            ArticleRepositoryImpl(instance(), instance(WeSpbApplication.GlobalConstantType.SERVER))
        }
        bind<ArticleFilterRepository>() with singleton {
            ArticleFilterRepositoryImpl(instance())
        }
    }
}
