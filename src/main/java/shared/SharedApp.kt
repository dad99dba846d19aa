/*
 * A process-wide holder: both lateinit fields must be set before they are first read, while
 * appParams starts with defaults.
 */
package shared

import shared.session.Session
import shared.session.SessionContextCreator

object SharedApp {
    lateinit var appInterface: SharedAppInterface
    lateinit var session: SessionContextCreator<Session>
    var appParams: SharedAppParams = SharedAppParams()
}
