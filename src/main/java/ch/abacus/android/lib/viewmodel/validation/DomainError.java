/*
 * Checked exception for domain-level failures, offering the four usual Exception constructor
 * forms.
 */
package ch.abacus.android.lib.viewmodel.validation;

public class DomainError extends Exception {
    public DomainError() {
    }

    public DomainError(String s) {
        super(s);
    }

    public DomainError(String s, Throwable throwable) {
        super(s, throwable);
    }

    public DomainError(Throwable throwable) {
        super(throwable);
    }
}
