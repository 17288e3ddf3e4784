// Stand-in for PermissionsDispatcher's permissions.dispatcher.GrantableRequest (library not served here).
package permissions.dispatcher;

/**
 * A permission request that carries its call's arguments, so grant can run the call once the
 * permission is given.
 */
public interface GrantableRequest extends PermissionRequest {

    void grant();
}
