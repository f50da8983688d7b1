package navmodel;

public enum SpeedUnit {
    KPH, MPH
}
