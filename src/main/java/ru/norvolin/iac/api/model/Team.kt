/*
 * Serializable team record nesting a TeamUser leader and an optional Image logo; phone and web go
 * through custom serializers, while logo, phone, email and web may be null.
 */
package ru.norvolin.iac.api.model

import android.net.Uri
import kotlinx.serialization.Serializable
import ru.norvolin.iac.api.serealizers.PhoneSerializer
import ru.norvolin.iac.api.serealizers.UriSerializer

/**
 * Web is an Android Uri, which is not itself serializable, so it needs the attached UriSerializer.
 */
@Serializable
class Team(val id: Long,
           val name: String,
           val logo: Image?,
           val description: String,
           val leader: TeamUser,
           @Serializable(PhoneSerializer::class) val phone: String?,
           val email: String?,
           @Serializable(UriSerializer::class) val web: Uri?){

}
