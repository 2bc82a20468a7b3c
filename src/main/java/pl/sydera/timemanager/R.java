package pl.sydera.timemanager;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int bialy=0x7f060001;
        public static final int czerwony=0x7f060000;
        public static final int zielony=0x7f060002;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int dot=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int ic_launcherred=0x7f020002;
        public static final int litera0=0x7f020003;
        public static final int litera1=0x7f020004;
        public static final int litera2=0x7f020005;
        public static final int litera3=0x7f020006;
        public static final int litera4=0x7f020007;
        public static final int litera5=0x7f020008;
        public static final int litera6=0x7f020009;
        public static final int litera7=0x7f02000a;
        public static final int litera8=0x7f02000b;
        public static final int litera9=0x7f02000c;
        public static final int literaa=0x7f02000d;
        public static final int literaaa=0x7f02000e;
        public static final int literab=0x7f02000f;
        public static final int literac=0x7f020010;
        public static final int literacc=0x7f020011;
        public static final int literad=0x7f020012;
        public static final int literae=0x7f020013;
        public static final int literaee=0x7f020014;
        public static final int literaf=0x7f020015;
        public static final int literag=0x7f020016;
        public static final int literah=0x7f020017;
        public static final int literai=0x7f020018;
        public static final int literaj=0x7f020019;
        public static final int literak=0x7f02001a;
        public static final int literal=0x7f02001b;
        public static final int literall=0x7f02001c;
        public static final int literam=0x7f02001d;
        public static final int literan=0x7f02001e;
        public static final int literann=0x7f02001f;
        public static final int literao=0x7f020020;
        public static final int literaoo=0x7f020021;
        public static final int literap=0x7f020022;
        public static final int literapusta=0x7f020023;
        public static final int literaq=0x7f020024;
        public static final int literar=0x7f020025;
        public static final int literas=0x7f020026;
        public static final int literass=0x7f020027;
        public static final int literat=0x7f020028;
        public static final int literau=0x7f020029;
        public static final int literaw=0x7f02002a;
        public static final int literax=0x7f02002b;
        public static final int literay=0x7f02002c;
        public static final int literaz=0x7f02002d;
        public static final int literazz=0x7f02002e;
        public static final int literazzz=0x7f02002f;
        public static final int pause=0x7f020030;
        public static final int play=0x7f020031;
    }
    public static final class id {
        public static final int action_autor=0x7f090012;
        public static final int action_dodaj_do_bazy=0x7f090010;
        public static final int action_sortuj=0x7f090011;
        public static final int buttonDodaj=0x7f090002;
        public static final int buttonPrzypomnienieOK=0x7f090006;
        public static final int etNazwaZadania=0x7f090001;
        public static final int ibPlay=0x7f09000d;
        public static final int ivRowLogo=0x7f090007;
        public static final int llruch=0x7f09000e;
        public static final int lvWpisy=0x7f090000;
        public static final int numberPickerDni=0x7f090003;
        public static final int numberPickerGodziny=0x7f090004;
        public static final int numberPickerMinuty=0x7f090005;
        public static final int textView1=0x7f09000f;
        public static final int tvCzas=0x7f09000b;
        public static final int tvCzasPrzypomnienia=0x7f09000a;
        public static final int tvDataRozpoczecia=0x7f090009;
        public static final int tvTytul=0x7f090008;
        public static final int tvidWpisu=0x7f09000c;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int dialogdodajdobazy=0x7f030001;
        public static final int dialogprzypomnienie=0x7f030002;
        public static final int row_list=0x7f030003;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class string {
        public static final int Brakprogramudomaili=0x7f050007;
        public static final int Czastrwania=0x7f05000a;
        public static final int Czastrwaniadni=0x7f050011;
        public static final int Czyskasowac=0x7f050006;
        public static final int Datarozpoczecia=0x7f05000b;
        public static final int Dodajzadaniedobazydanych=0x7f05000d;
        public static final int Dotknij=0x7f050018;
        public static final int Mailzprogramu=0x7f05000e;
        public static final int Nazwa=0x7f050009;
        public static final int Nie=0x7f050005;
        public static final int Przypomnij=0x7f050017;
        public static final int Przypomnijzadni=0x7f050010;
        public static final int Sortujwg=0x7f05000c;
        public static final int Tak=0x7f050004;
        public static final int Uruchomiony=0x7f050008;
        public static final int Wyslijmail=0x7f05000f;
        public static final int action_settings=0x7f050001;
        public static final int app_name=0x7f050000;
        public static final int dodaj=0x7f050012;
        public static final int hello_world=0x7f050002;
        public static final int kontakt=0x7f050014;
        public static final int kontaktmail=0x7f050019;
        public static final int nazwazadania=0x7f050016;
        public static final int pamietaj=0x7f050003;
        public static final int sortuj=0x7f050013;
        public static final int zamknij=0x7f050015;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
