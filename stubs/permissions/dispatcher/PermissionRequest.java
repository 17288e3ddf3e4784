// Stand-in for PermissionsDispatcher's permissions.dispatcher.PermissionRequest (library not served here).
package permissions.dispatcher;

/**
 * A permission request waiting on the user's answer to a rationale: proceed asks the system,
 * cancel drops it.
 */
public interface PermissionRequest {

    void proceed();

    void cancel();
}
