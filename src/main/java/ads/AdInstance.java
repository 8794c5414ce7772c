package ads;

/**
 * One ad event or ad instance handed through the mediation and transport layers; what it carries
 * is up to the concrete type.
 */
public abstract class AdInstance {
}
