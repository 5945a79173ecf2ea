package S1;

/**
 * Companion object of SharingService.
 */
public final class SharingCompanion {
}
