package unnamed;

/**
 * Contrôlleur pour la puissance de la torche et l'éclairage
 * du flash sur les appareils qui le prennent en charge.
 *
 */
public interface FlashController {

    /** @param preview la prévisualisation de la caméra */
    void setCameraPreview(CameraProvider preview);

    /** @param enabled 'true' lorsque le flash ou la torche devraient être allumés */
    void setTorch(boolean enabled);

    /** @return 'true' lorsque la fonction du flash est disponible. */
    boolean isFlashAvailable();
}
