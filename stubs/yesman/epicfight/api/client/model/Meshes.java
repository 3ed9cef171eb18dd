// Stand-in for Epic Fight's Meshes (not the real class): meshes named by their ids, nothing to render.
package yesman.epicfight.api.client.model;

public class Meshes {
    public static final String BIPED = "epicfight:entity/biped";
}
