/*
 * Stand-in for PermissionsDispatcher's PermissionRequest (3.x for android.support isn't served):
 * the rationale's answer.
 */
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
