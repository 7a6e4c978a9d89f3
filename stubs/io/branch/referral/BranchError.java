package io.branch.referral;

/**
 * Stand-in for Branch's BranchError: why a link could not be made or read.
 */
public class BranchError {

    private final String message;

    public BranchError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
