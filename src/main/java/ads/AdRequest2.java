package ads;

/**
 * One ad request handed through the mediation layer; what it carries is up to the concrete type.
 */
public abstract class AdRequest2 {
}
