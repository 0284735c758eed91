/*
 * Builds a UserDetails view for one user id and picks its data sources by whether that id matches
 * the signed-in account. For anyone else, it combines the public profile from GetUserInteractor
 * with the first page of achievements. For the account's own id, it combines the own profile, the
 * first page of own teams and the first page of achievements. Each branch waits on its requests
 * with Singles.zip and then maps the results through one of two toDetails overloads, which differ
 * in email, isOwnUser and where teamsCount comes from.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Single
import io.reactivex.rxkotlin.Singles
import kotlinx.collections.immutable.ImmutableList
import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.common.extensions.rx.RxSchedulers
import ru.norvolin.iac.core.domain.entity.OwnUserProfile
import ru.norvolin.iac.core.domain.entity.UserDetails
import ru.norvolin.iac.core.domain.entity.UserProfile
import ru.norvolin.iac.core.domain.entity.UserTeam
import ru.norvolin.iac.core.domain.value.Achievement
import ru.norvolin.iac.core.manager.auth.AccountHelper
import ru.norvolin.iac.core.repositiry.team.TeamRepository
import ru.norvolin.iac.core.repositiry.user.UserRepository

class GetUserDetailsInteractor constructor(

    private val accountHelper: AccountHelper,
    private val getUserInteractor: GetUserInteractor,
    private val userRepository: UserRepository,
    private val teamRepository: TeamRepository

) : Interactor<GetUserDetailsInteractor.Request, Single<UserDetails>> {

    /**
     * The account comes from AccountHelper.withAccount(). A null account is treated the same as
     * viewing someone else, so the own-profile branch runs only when an account exists and its id
     * equals request.userId. For example, account id 5 with userId 7 takes the first branch, and
     * account id 7 with userId 7 takes the second.
     */
    override fun execute(request: Request): Single<UserDetails> = accountHelper
        .withAccount().get { account ->
            if (account == null || account.id != request.userId) {
                // Zip emits only after both the profile and the achievements page succeed, and it
                // fails if either fails. Offset 0 asks for the first achievements page: its result
                // holds that page and its count is passed on separately. Mapping runs on the
                // computation scheduler.
                Singles.zip(
                    getUserInteractor.execute(GetUserInteractor.Request(request.userId)),
                    userRepository.getAchievements(request.userId, 0)
                )
                    .observeOn(RxSchedulers.computation())
                    .map { (user, achievements) ->
                        user.toDetails(achievements.result, achievements.count)
                    }
            } else {
                // Teams and achievements are both requested from offset 0, so the details carry
                // first pages plus their counts. subscribeOn(io) puts the subscription to the
                // three zipped requests on the io scheduler, and mapping then moves to
                // computation.
                Singles.zip(
                    userRepository.getCurrent(account),
                    teamRepository.getOwnUserTeams(0),
                    userRepository.getAchievements(request.userId, 0)
                )
                    .subscribeOn(RxSchedulers.io())
                    .observeOn(RxSchedulers.computation())
                    .map { (user, teams, achievements) ->
                        user.toDetails(
                            teams.result, teams.count,
                            achievements.result, achievements.count
                        )
                    }
            }
        }

    /**
     * Builds details for another user's profile. isOwnUser is always false and email is
     * always null. teamsCount is the size of the team list embedded in the profile, because no
     * paged count is fetched on this path.
     */
    private fun UserProfile.toDetails(
        achievements: ImmutableList<Achievement>,
        achievementsCount: Int
    ): UserDetails {
        return UserDetails(
            id = id,
            photo = photo,
            firstName = firstName,
            lastName = lastName,
            middleName = middleName,
            email = null,
            dateOfBirth = dateOfBirth,
            specialities = specialities,
            about = about,
            phone = phone,
            contactEmail = contactEmail,
            educations = userEducations,
            teams = teams,
            competences = competences,
            teamsCount = teams.size,
            achievements = achievements,
            achievementsCount = achievementsCount,
            viewableFields = viewableFields,
            isOwnUser = false,
            sex = sex,
            registrationAddress = registrationAddress,
            residenceAddress = residenceAddress,
            district = district,
            status = status,
            educationLevel = educationLevel,
            volunteerOrganization = volunteerOrganization,
            clothingSize = clothingSize,
            driverLicense = driverLicense,
            personalAchievements = personalAchievements,
            isParentAgreed = isParentAgreed,
            works = works,
            foreignLanguages = foreignLanguages,
            socialNetworks = socialNetworks,
            hasEkp = hasEkp,
            ekp = ekp
        )
    }

    /**
     * Builds details for the signed-in user's own profile. Email is kept and isOwnUser is true.
     * Teams and teamsCount come from the separately fetched team page, not from the profile, so
     * teamsCount is that page's count rather than the list length.
     */
    private fun OwnUserProfile.toDetails(
        teams: ImmutableList<UserTeam>,
        teamsCount: Int,
        achievements: ImmutableList<Achievement>,
        achievementsCount: Int
    ): UserDetails {
        return UserDetails(
            id = id,
            photo = photo,
            firstName = firstName,
            lastName = lastName,
            middleName = middleName,
            email = email,
            dateOfBirth = dateOfBirth,
            specialities = specialities,
            about = about,
            phone = phone,
            contactEmail = contactEmail,
            educations = userEducations,
            teams = teams,
            competences = competences,
            teamsCount = teamsCount,
            achievements = achievements,
            achievementsCount = achievementsCount,
            viewableFields = viewableFields,
            isOwnUser = true,
            sex = sex,
            registrationAddress = registrationAddress,
            residenceAddress = residenceAddress,
            district = district,
            status = status,
            educationLevel = educationLevel,
            volunteerOrganization = volunteerOrganization,
            clothingSize = clothingSize,
            driverLicense = driverLicense,
            personalAchievements = personalAchievements,
            isParentAgreed = isParentAgreed,
            works = works,
            foreignLanguages = foreignLanguages,
            socialNetworks = socialNetworks,
            hasEkp = hasEkp,
            ekp = ekp
        )
    }

    /**
     * Holds only the id of the user whose details are wanted; execute decides the own/other branch
     * from it.
     */
    class Request(val userId: Long)

}
