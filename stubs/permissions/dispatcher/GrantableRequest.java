/*
 * Stand-in for PermissionsDispatcher's GrantableRequest (3.x for android.support isn't served): a
 * request that resumes its action once granted.
 */
package permissions.dispatcher;

public interface GrantableRequest extends PermissionRequest {
    void grant();
}
