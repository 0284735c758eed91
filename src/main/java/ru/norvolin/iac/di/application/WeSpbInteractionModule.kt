/*
 * Registers the app's interactors in one Kodein dependency-injection module so that callers can
 * obtain each one by its type. LoginInteractor is built inline, and every other binding hands
 * construction to a separately declared creator object. The module only declares bindings. Nothing
 * is constructed until a Kodein container that imports this module is asked for an instance, and
 * each request runs the matching creator again.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

import ru.norvolin.iac.api.WeSpbApi
import ru.norvolin.iac.core.deviceId.DeviceId
import ru.norvolin.iac.core.interaction.AddAccountInteractor
import ru.norvolin.iac.core.interaction.ChangeEventsSearchInteractor
import ru.norvolin.iac.core.interaction.ChangeFilterInteractor
import ru.norvolin.iac.core.interaction.ChangeMultipleFilterInteractor
import ru.norvolin.iac.core.interaction.ChangeNotificationSettingsTypeInteractor
import ru.norvolin.iac.core.interaction.ChangeNotificationSubscriptionInteractor
import ru.norvolin.iac.core.interaction.ChangePasswordInteractor
import ru.norvolin.iac.core.interaction.ChangeTeamNewsSearchInteractor
import ru.norvolin.iac.core.interaction.CreatePasswordInteractor
import ru.norvolin.iac.core.interaction.EmailConfirmInteractor
import ru.norvolin.iac.core.interaction.EsiaLoginInteractor
import ru.norvolin.iac.core.interaction.FindArticlesInteractor
import ru.norvolin.iac.core.interaction.FindEventsInteractor
import ru.norvolin.iac.core.interaction.FindOrganisationsInteractor
import ru.norvolin.iac.core.interaction.FindTeamNewsInteractor
import ru.norvolin.iac.core.interaction.FindVacanciesInteractor
import ru.norvolin.iac.core.interaction.GetArticlesInteractor
import ru.norvolin.iac.core.interaction.GetCompetitionNewsInteractor
import ru.norvolin.iac.core.interaction.GetEventDetailInteractor
import ru.norvolin.iac.core.interaction.GetEventRatesInteractor
import ru.norvolin.iac.core.interaction.GetEventsInteractor
import ru.norvolin.iac.core.interaction.GetFilterResultInteractor
import ru.norvolin.iac.core.interaction.GetOrganisationDivisionsInteractor
import ru.norvolin.iac.core.interaction.GetOrganisationEventsInteractor
import ru.norvolin.iac.core.interaction.GetOrganisationRatesInteractor
import ru.norvolin.iac.core.interaction.GetOrganisationVacanciesInteractor
import ru.norvolin.iac.core.interaction.GetOrganisationsInteractor
import ru.norvolin.iac.core.interaction.GetOwnUserInteractor
import ru.norvolin.iac.core.interaction.GetSimilarEventsInteractor
import ru.norvolin.iac.core.interaction.GetSimilarVacanciesInteractor
import ru.norvolin.iac.core.interaction.GetTeamAchievementsInteractor
import ru.norvolin.iac.core.interaction.GetTeamInteractor
import ru.norvolin.iac.core.interaction.GetTeamNewsInteractor
import ru.norvolin.iac.core.interaction.GetUserAchievementsInteractor
import ru.norvolin.iac.core.interaction.GetUserDetailsInteractor
import ru.norvolin.iac.core.interaction.GetUserInteractor
import ru.norvolin.iac.core.interaction.GetUserTeamsInteractor
import ru.norvolin.iac.core.interaction.GetVacanciesInteractor
import ru.norvolin.iac.core.interaction.GetVacancyInteractor
import ru.norvolin.iac.core.interaction.HandleFilterChangesInteractor
import ru.norvolin.iac.core.interaction.HandleOneFilterChangesInteractor
import ru.norvolin.iac.core.interaction.InvalidateFiltersInteractor
import ru.norvolin.iac.core.interaction.LinkEkpInteractor
import ru.norvolin.iac.core.interaction.LoginInteractor
import ru.norvolin.iac.core.interaction.LogoutInteractor
import ru.norvolin.iac.core.interaction.OrganizationDetailInteractor
import ru.norvolin.iac.core.interaction.RegisterDeviceInteractor
import ru.norvolin.iac.core.interaction.RegistrationInteractor
import ru.norvolin.iac.core.interaction.RegistrationUserToEventInteractor
import ru.norvolin.iac.core.interaction.ResetPasswordInteractor
import ru.norvolin.iac.core.interaction.UnlinkEkpInteractor
import ru.norvolin.iac.core.utils.validator.CompositeValidator

/**
 * Kept in an object so that the single module value can be imported by reference into whichever
 * Kodein container assembles the application graph.
 */
object InteractionModule {

    /**
     * The string names the module inside Kodein, so importing this same module twice into one
     * container is rejected rather than silently merged.
     */
    val module = Kodein.Module("InteractionModule") {
        // bind() has no type argument, so the bound type is taken from the lambda's return type,
        // here the concrete LoginInteractor. Callers must ask for exactly that class.
        bind() from provider {
            // Arguments are resolved when a LoginInteractor is requested, not when the module
            // loads, and each instance<T>() call fails if no imported module binds T. This module
            // does not bind WeSpbApi, CompositeValidator or DeviceId, so the container must get
            // them elsewhere. AddAccountInteractor, RegisterDeviceInteractor and LogoutInteractor
            // come from the provider bindings in this block, so every LoginInteractor receives its
            // own new copies of them.
            LoginInteractor(
                instance<WeSpbApi>(),
                instance<CompositeValidator>(),
                instance<AddAccountInteractor>(),
                instance<RegisterDeviceInteractor>(),
                instance<LogoutInteractor>(),
                instance<DeviceId>()
            )
        }
        // Order within this block does not matter: a binding may be used above the line that
        // declares it, as LoginInteractor does with this one. Every provider builds a new object
        // on each retrieval, so interactors share no state between callers. Each creator object in
        // this package resolves its interactor's constructor arguments from the container.
        bind() from provider(LogoutInteractorBinding)
        // From here on, each line passes a creator object instead of a lambda. As with the inline
        // case, the bound type is whatever that creator's return type is declared as, so changing
        // a creator's return type changes the key callers must request.
        bind() from provider(FindOrganisationsInteractorBinding)
        bind() from provider(GetEventsInteractorBinding)
        // The Provider and Binding suffixes in these names have no effect on registration. Both
        // kinds are passed to provider() in the same way.
        bind() from provider(RegistrationProvider)
        bind() from provider(EmailConfirmProvider)
        bind() from provider(CreatePasswordProvider)
        bind() from provider(EventDetailProvider)
        bind() from provider(OrganizationDetailProvider)
        bind() from provider(GetOrganisationVacanciesInteractorBinding)
        bind() from provider(GetOrganisationRatesInteractorBinding)
        bind() from provider(GetEventRatesInteractorBinding)
        bind() from provider(GetOrganisationsInteractorBinding)
        bind() from provider(GetVacanciesInteractorBinding)
        bind() from provider(FindVacanciesInteractorBinding)
        bind() from provider(GetVacancyInteractorBinding)
        bind() from provider(GetUserInteractorBinding)
        bind() from provider(GetArticlesInteractorBinding)
        bind() from provider(GetTeamNewsInteractorBinding)
        bind() from provider(GetTeamInteractorBinding)
        bind() from provider(ResetPasswordInteractorBinding)
        // This creator backs the instance<AddAccountInteractor>() lookup in LoginInteractor's
        // construction above. Removing it, or changing its return type, breaks every
        // LoginInteractor request at runtime rather than at compile time.
        bind() from provider(AddAccountInteractorBinding)
        bind() from provider(GetOwnUserInteractorBinding)
        bind() from provider(GetSimilarEventsInteractorBinding)
        bind() from provider(RegistrationUserToEventInteractorBinding)
        bind() from provider(GetUserDetailsInteractorBinding)
        bind() from provider(GetOrganisationDivisionsInteractorBinding)
        bind() from provider(ChangeEventsSearchInteractorBinding)
        bind() from provider(FindEventsInteractorBinding)
        bind() from provider(ChangePasswordInteractorProvider)
        bind() from provider(LinkEkpInteractorProvider)
        bind() from provider(UnlinkEkpInteractorProvider)
        bind() from provider(GetOrganisationEventsInteractorProvider)
        bind() from provider(EsiaLoginInteractorProvider)
        bind() from provider(GetSimilarVacanciesInteractorProvider)
        bind() from provider(GetUserTeamsInteractorProvider)
        // The filter-related creators from here to GetFilterResultInteractorBinding are still
        // independent providers. Two interactors that handle the same filter get separate objects
        // unless the state lives in something they both receive from the container.
        bind() from provider(ChangeFilterInteractorProvider)
        bind() from provider(HandleFilterChangesInteractorBinding)
        bind() from provider(HandleOneFilterChangesInteractorBinding)
        bind() from provider(ChangeMultipleFilterInteractorBinding)
        bind() from provider(InvalidateFiltersInteractorBinding)
        bind() from provider(GetFilterResultInteractorBinding)
        // Also consumed by LoginInteractor's construction above, so the same runtime dependency
        // applies as for AddAccountInteractorBinding.
        bind() from provider(RegisterDeviceInteractorBinding)
        bind() from provider(ChangeTeamNewsSearchInteractorBinding)
        bind() from provider(FindTeamNewsInteractorBinding)
        bind() from provider(ChangeNotificationSettingsTypeProvider)
        bind() from provider(ChangeNotificationSubscriptionProvider)
        bind() from provider(CompetitionNewsProvider)
        bind() from provider(TeamAchievementsProvider)
        bind() from provider(FindArticlesProvider)
        // A new interactor needs one more line like this one. Binding a type that is already bound
        // here makes Kodein throw when the container is built, because overriding is not allowed
        // by default.
        bind() from provider(UserAchievementsProvider)
    }
}
