package ae.belvetix.dentaleconomicsarabia.utils;

/**
 * The token that the model's setters take, held by the code allowed to change the model.
 */
public final class ModificationKey
{
}
